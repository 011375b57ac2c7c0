/*
 * Lazily builds one OkHttp client with 15-second connect, read and write timeouts; a caller with a
 * token gets a derived client that adds the bearer header through an interceptor.
 */
package com.brirolor.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 所有接口共用的 OkHttp 客户端。带令牌的客户端在每个请求上加 "Authorization: Bearer 令牌"。
 */
public class HttpClient {

    private static final long TIME_OUT = 15L;

    private static OkHttpClient mClient;

    /**
     * Synchronized so concurrent first calls create the client only once; later calls leave it
     * unchanged.
     */
    public static synchronized void init() {
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .build();
        }
    }

    /**
     * token 为 null 或空时返回不带令牌的客户端
     */
    public static OkHttpClient get(final String token) {
        init();
        if (token == null || token.isEmpty()) {
            return mClient;
        }
        // newBuilder shares the base client's connection pool and dispatcher, yet a new derived
        // client is built on every call with a token.
        return mClient.newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        // header replaces any Authorization header the request already had.
                        Request request = chain.request().newBuilder()
                                .header("Authorization", "Bearer " + token)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
    }
}
