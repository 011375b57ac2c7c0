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

    private volatile PrivateService mPrivateService;

    private static final class PrivateHolder {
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
     * 未设定地址时抛出 code 为 0 的 TcException
     */
    PrivateService getPrivateService() {
        if (mPrivateService == null) {
            throw new TcException(0, "PrivateUrl is null!");
        }
        return mPrivateService;
    }
}
