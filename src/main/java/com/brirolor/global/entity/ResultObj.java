/*
 * Read-only generic envelope for a one-object reply. T is the data type the caller asks for, and
 * data may be null, so check it after resultCode.
 */
package com.brirolor.global.entity;

/**
 * 社区平台接口返回（单个对象）：resultCode 为 "0" 表示成功
 */
public class ResultObj<T> {

    private String resultCode;
    private String msg;
    /**
     * 图片服务器地址（data 中图片相对路径的前缀）
     */
    private String idnName;
    private T data;

    public String getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getIdnName() {
        return idnName;
    }

    public T getData() {
        return data;
    }
}
