/*
 * Adds a bearer token header, read from the session cache, to each request that passes through
 * this OkHttp interceptor.
 */
package com.brirolor.smarthome.mqtt.interceptor;

import android.text.TextUtils;

import com.brirolor.global.entity.SessionCache;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 物联网（主机控制）接口的认证：请求头带上 Authorization: Bearer 登录令牌
 */
public class MQTTAuthorInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // The token is read on every request, so a new login applies without rebuilding the
        // client.
        String token = SessionCache.get().getAccessToken();
        // When the token is null or empty, the request goes out without the header instead of
        // failing.
        if (!TextUtils.isEmpty(token)) {
            builder.header("Authorization", "Bearer " + token);
        }
        return chain.proceed(builder.build());
    }
}
