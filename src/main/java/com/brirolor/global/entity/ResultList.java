/*
 * Read-only list envelope like ResultObj but without the image server field; data may be null, so
 * check it before iterating.
 */
package com.brirolor.global.entity;

import java.util.List;

/**
 * 社区平台接口返回（列表）：resultCode 为 "0" 表示成功
 */
public class ResultList<T> {

    private String resultCode;
    private String msg;
    private List<T> data;

    public String getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public List<T> getData() {
        return data;
    }
}
