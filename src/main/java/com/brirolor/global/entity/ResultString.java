/*
 * Non-generic sibling of ResultObj for replies whose data is a bare string; all three fields are
 * read-only and may be null.
 */
package com.brirolor.global.entity;

/**
 * 社区平台接口返回（字符串）：resultCode 为 "0" 表示成功
 */
public class ResultString {

    private String resultCode;
    private String msg;
    private String data;

    public String getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
