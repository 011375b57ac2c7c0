/*
 * Single-field push payload; id stays null when the key is absent.
 */
package com.brirolor.smarthome.bean;

/**
 * 摄像头抓拍推送的数据：id 为抓拍记录的 id
 */
public class CaptureJpushData {

    private String id;

    public String getId() {
        return id;
    }
}
