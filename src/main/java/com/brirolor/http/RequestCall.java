/*
 * Holds the Convert that carries the request; convert returns this for chaining, and enqueue
 * without one throws TcException synchronously before any network work.
 */
package com.brirolor.http;

/**
 * 一个待发送的请求：由 convert 装入 Retrofit 的 Call 及其结果转换，enqueue 时异步发送。
 */
public class RequestCall<T> {

    private Convert<?, T> mConvert;

    public RequestCall<T> convert(Convert<?, T> convert) {
        mConvert = convert;
        return this;
    }

    public void enqueue(Callback<T> callback) {
        if (mConvert == null) {
            throw new TcException(0, "Call is null!");
        }
        mConvert.enqueue(this, callback);
    }
}
