/*
 * Adapts one Retrofit Call to the package's Callback: enqueue sends it, passes a successful body
 * through func and hands every outcome to the callback on the main thread. A Retrofit Call can be
 * enqueued only once, so each instance serves a single request.
 */
package com.brirolor.http;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Call;

/**
 * 包装 Retrofit 的 Call，把应答数据 S 转换为调用方需要的 T。默认原样返回，可覆写 func
 * （例如登录成功后初始化私有服务）。func 只在 HTTP 成功时执行。回调在主线程执行。
 */
public class Convert<S, T> {

    private final Call<S> mCall;

    public Convert(Call<S> call) {
        mCall = call;
    }

    @SuppressWarnings("unchecked")
    public T func(S data) {
        return (T) data;
    }

    void enqueue(final RequestCall<T> requestCall, final Callback<T> callback) {
        mCall.enqueue(new retrofit2.Callback<S>() {
            @Override
            public void onResponse(Call<S> call, final retrofit2.Response<S> response) {
                T body;
                try {
                    // For an HTTP error func is skipped and the body is null, but the outcome
                    // still goes to onResponse.
                    body = response.isSuccessful() ? func(response.body()) : null;
                } catch (final Exception e) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(requestCall, e);
                        }
                    });
                    return;
                }
                final T result = body;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(requestCall, new Response<>(response, result));
                    }
                });
            }

            @Override
            public void onFailure(Call<S> call, final Throwable t) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(requestCall, t);
                    }
                });
            }
        });
    }

    /**
     * Retrofit 只在 Dalvik/ART 上自动切回主线程，这里统一切换
     */
    private static void onMain(Runnable runnable) {
        // Runs inline when already on the main looper and otherwise posts to it, so callbacks
        // never run on a network thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
