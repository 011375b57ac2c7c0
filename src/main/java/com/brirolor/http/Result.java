/*
 * Base response envelope that Gson fills through private fields without setters; fields absent
 * from the JSON keep their defaults of false, 0 and null.
 */
package com.brirolor.http;

/**
 * 接口返回的基本结构：state 为 true 表示成功，code 为 0 表示成功，msg 为提示信息。
 */
public class Result {

    private boolean state;
    private int code;
    private String msg;

    public boolean isState() {
        return state;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "Result{" +
                "state=" + state +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
