/*
 * Generic wrapper whose data field carries the payload of type T.
 */
package com.welmelor.app.entity;

/**
 * 数据中心接口返回
 */
public class DataCenterBackCommon<T> {

    private T data;

    public T getData() {
        return data;
    }
}
