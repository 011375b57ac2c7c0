/*
 * Read-only page holder. dataList can be null when the response has no such key.
 */
package com.brirolor.smarthome.bean;

import java.util.List;

/**
 * 抓拍记录的一页
 */
public class CaptureData {

    private int total;
    private List<CaptureRecord> dataList;

    public int getTotal() {
        return total;
    }

    public List<CaptureRecord> getDataList() {
        return dataList;
    }
}
