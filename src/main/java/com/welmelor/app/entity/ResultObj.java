/*
 * Generic response: callers check code for 0 before they use data.
 */
package com.welmelor.app.entity;

/**
 * 接口返回（报修、保安人脸）：code 为 0 表示成功
 */
public class ResultObj<T> {

    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
