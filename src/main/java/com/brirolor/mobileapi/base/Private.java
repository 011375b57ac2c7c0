/*
 * Singleton that owns the two Retrofit services PrivateApi uses: one whose base address
 * initPrivateService sets and may replace, and one at a fixed address that is rebuilt whenever the
 * session's access token changes. Requests for the first fail with TcException until an address
 * has been set.
 */
package com.brirolor.mobileapi.base;

import android.text.TextUtils;
import android.util.Log;

import com.brirolor.http.HttpClient;
import com.brirolor.http.TcException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 私有云服务：地址在登录（公有云返回 PrivateHost）或 PrivateApi.initPri 时设定，之后可再次更换。
 */
class Private {
    private final String TAG = getClass().getSimpleName();

    /**
     * Volatile so a service replaced on one thread is seen by requests built on another.
     */
    private volatile PrivateService mPrivateService;

    /**
     * 社区平台的对讲服务（新账号的接口），保安端 PrivateApi.initPri 所用的同一地址
     */
    private static final String SERVICE_URL = "http://service.example/";

    private PrivateService mNewService;
    private String mNewToken;

    private static final class PrivateHolder {
        /**
         * Created on the first get() call through the holder class; the constructor also
         * initializes the shared HTTP client.
         */
        private static Private mPrivate = new Private();
    }

    static Private get() {
        return PrivateHolder.mPrivate;
    }

    private Private() {
        HttpClient.init();
    }

    void initPrivateService(String host) {
        initPrivateService(host, null);
    }

    /**
     * token 不为空时，每个请求都带上该令牌
     */
    void initPrivateService(String host, String token) {
        if (TextUtils.isEmpty(host)) {
            throw new TcException(0, "PrivateUrl is null!");
        }
        String baseUrl = host.trim().endsWith("/") ? host.trim() : host.trim() + "/";
        Log.v(TAG, "PrivateHost is " + baseUrl);
        mPrivateService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpClient.get(token))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PrivateService.class);
    }

    /**
     * 新账号（社区平台登录）的接口：平台的对讲服务，每个请求带平台的令牌。没有平台令牌时（老账号）同 getPrivateService()
     */
    synchronized PrivateService getNewPrivateService() {
        String token = com.brirolor.global.entity.SessionCache.get().getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return getPrivateService();
        }
        // Rebuilt only when no service exists yet or the token differs from the one it was built
        // with; synchronized keeps the service and token pair consistent.
        if (mNewService == null || !token.equals(mNewToken)) {
            mNewService = new Retrofit.Builder()
                    .baseUrl(SERVICE_URL)
                    .client(HttpClient.get(token))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(PrivateService.class);
            mNewToken = token;
        }
        return mNewService;
    }

    /**
     * 未设定地址时抛出 code 为 0 的 TcException
     */
    PrivateService getPrivateService() {
        if (mPrivateService == null) {
            throw new TcException(0, "PrivateUrl is null!");
        }
        return mPrivateService;
    }
}
