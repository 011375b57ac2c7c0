package com.brirolor.http;

/**
 * 一次应答：HTTP 状态与（经 Convert 转换后的）数据体。
 */
public class Response<T> {

    private final retrofit2.Response<?> mRaw;
    private final T mBody;

    Response(retrofit2.Response<?> raw, T body) {
        mRaw = raw;
        mBody = body;
    }

    /**
     * HTTP 状态码在 [200..300) 之间
     */
    public boolean isSuccessful() {
        return mRaw.isSuccessful();
    }

    /**
     * 应答数据，HTTP 失败时为 null
     */
    public T body() {
        return mBody;
    }

    /**
     * HTTP 状态信息
     */
    public String message() {
        return mRaw.message();
    }
}
