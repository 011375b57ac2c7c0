package com.brirolor.http;

/**
 * 请求回调：onResponse 收到服务器应答（包括 HTTP 错误码），onFailure 为网络或解析失败。
 * 在 Android 上两者都在主线程回调。
 */
public interface Callback<T> {

    void onResponse(RequestCall<T> call, Response<T> response);

    void onFailure(RequestCall<T> call, Throwable t);
}
