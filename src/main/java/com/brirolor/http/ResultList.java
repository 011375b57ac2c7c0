/*
 * Adds a data list to the base envelope; data stays null when the JSON has no data field, so a
 * missing list differs from an empty one.
 */
package com.brirolor.http;

import java.util.ArrayList;

/**
 * 返回对象列表
 */
public class ResultList<T> extends Result {

    private ArrayList<T> data;

    public ArrayList<T> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResultList{" +
                "state=" + isState() +
                ", code=" + getCode() +
                ", msg='" + getMsg() + '\'' +
                ", data=" + data +
                '}';
    }
}
