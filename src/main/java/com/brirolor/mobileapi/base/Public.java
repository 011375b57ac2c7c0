/*
 * Builds the Retrofit service for the public endpoints and hands it out through one lazily created
 * instance. The holder class creates that instance on the first call to get(). The constructor
 * reads isDebug at that moment to pick the test or production base URL. So the debug flag has to
 * be set before the first request; changing it later leaves the existing service on the old URL.
 */
package com.brirolor.mobileapi.base;

import android.util.Log;

import com.brirolor.http.HttpClient;
import com.brirolor.http.TcException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Public {
    private final String TAG = getClass().getSimpleName();
    private static final String PUBLIC_BASE_URL = "https://public.intercom.example/";
    private static final String PUBLIC_TEST_BASE_URL = "https://testcloud.intercom.example/";

    /**
     * Package-visible so PublicApi can set it; it is read only while a service is being built.
     */
    protected static boolean isDebug;

    private PublicService mPublicService;

    private static final class PublicHolder {
        private static Public mPublic = new Public();
    }

    protected static Public get() {
        return PublicHolder.mPublic;
    }

    Public() {
        HttpClient.init();
        initPublicService();
    }

    private void initPublicService() {
        Log.v(TAG, "Development model is " + (Public.isDebug ? "debug" : "release"));
        mPublicService = new Retrofit.Builder()
                .baseUrl(Public.isDebug ? PUBLIC_TEST_BASE_URL : PUBLIC_BASE_URL)
                .client(HttpClient.get(null))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PublicService.class);
    }

    /**
     * Same as the no-argument builder, except that the HTTP client comes from HttpClient.get with
     * the given token instead of null.
     */
    private void initPublicService(String token) {
        Log.v(TAG, "Development model is " + (Public.isDebug ? "debug" : "release"));
        mPublicService = new Retrofit.Builder()
                .baseUrl(Public.isDebug ? PUBLIC_TEST_BASE_URL : PUBLIC_BASE_URL)
                .client(HttpClient.get(token))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PublicService.class);
    }

    /**
     * Fails with TcException code 0 rather than returning null to callers.
     */
    PublicService getPublicService() {
        if (mPublicService == null) {
            throw new TcException(0, "PublicService is null!");
        }
        return mPublicService;
    }
}
