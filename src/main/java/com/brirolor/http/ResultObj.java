/*
 * Adds a single data value of type T to the base envelope; data is null when the JSON leaves it
 * out.
 */
package com.brirolor.http;

/**
 * 返回单个对象
 */
public class ResultObj<T> extends Result {

    private T data;

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResultObj{" +
                "state=" + isState() +
                ", code=" + getCode() +
                ", msg='" + getMsg() + '\'' +
                ", data=" + data +
                '}';
    }
}
