package com.brirolor.smartentryapi.api;

import android.text.TextUtils;

import com.brirolor.http.Convert;
import com.brirolor.http.HttpClient;
import com.brirolor.http.RequestCall;
import com.brirolor.http.ResultList;
import com.brirolor.http.TcException;
import com.brirolor.smartentryapi.entity.Equipment_5k;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 智慧入口（住户）接口。地址为私有云子系统列表中的智慧入口地址；请求前须先 init，
 * 否则抛出 TcException("SmartEntryUrl is null!")。
 */
public class SmartEntryApi {

    private static volatile SmartEntryService mService;

    public static void init(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new TcException(0, "SmartEntryUrl is null!");
        }
        HttpClient.init();
        mService = new Retrofit.Builder()
                .baseUrl(url.trim().endsWith("/") ? url.trim() : url.trim() + "/")
                .client(HttpClient.get(null))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SmartEntryService.class);
    }

    /**
     * 5K 用户的门口机
     *
     * @param token 5K 用户的令牌，为 null 时不带
     */
    public static RequestCall<ResultList<Equipment_5k>> getEquipmentBy5kUser(String token) {
        Call<ResultList<Equipment_5k>> call = getService().GetEquipmentBy5kUser(token);
        return new RequestCall<ResultList<Equipment_5k>>().convert(new Convert<>(call));
    }

    private static SmartEntryService getService() {
        if (mService == null) {
            throw new TcException(0, "SmartEntryUrl is null!");
        }
        return mService;
    }
}
