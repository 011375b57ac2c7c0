package com.brirolor.global.entity;

/**
 * 推送的附加信息（extras 的 json）：type 区分推送，data 为推送数据的 json，url 为 h5 跳转地址
 */
public class PushExtras {

    private String type;
    private String data;
    private String url;

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }
}
