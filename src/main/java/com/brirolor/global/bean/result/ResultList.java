/*
 * Read-only generic envelope for a list reply. Callers compare resultCode as a string, and data
 * may be null, so check both before iterating.
 */
package com.brirolor.global.bean.result;

import java.util.List;

/**
 * 社区平台接口返回（列表）：resultCode 为 "0" 表示成功；idnName 为图片服务器地址
 */
public class ResultList<T> {

    private String resultCode;
    private String msg;
    private String idnName;
    private List<T> data;

    public String getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getIdnName() {
        return idnName;
    }

    public List<T> getData() {
        return data;
    }
}
