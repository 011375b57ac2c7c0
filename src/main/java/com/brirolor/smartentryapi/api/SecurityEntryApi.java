/*
 * Static entry point to the guard-side smart-entry endpoints. init builds one Retrofit service
 * bound to a base URL and an optional access token. Each request method checks its required
 * argument and wraps the Retrofit Call in a RequestCall through Convert for the caller to run.
 * init must come first, because getService throws TcException otherwise. Each init replaces the
 * service as a whole, so a new URL or token only affects requests built afterwards.
 */
package com.brirolor.smartentryapi.api;

import android.text.TextUtils;

import com.brirolor.http.Convert;
import com.brirolor.http.HttpClient;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.http.TcException;
import com.brirolor.smartentryapi.entity.Equipment_Mobile;
import com.brirolor.smartentryapi.entity.SecurityCommunity;
import com.brirolor.smartentryapi.entity.SecurityLoginBean;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 智慧入口（保安）接口。请求前须先 init，否则抛出 TcException("SecurityEntryUrl is null!")。
 */
public class SecurityEntryApi {

    /**
     * Written only by init. It is volatile so that a service built on one thread is visible to
     * requests made on another.
     */
    private static volatile SecurityEntryService mService;

    public static void init(String url) {
        init(url, null);
    }

    /**
     * @param accessToken 之后每个请求都带上的令牌（GetInfo 与 ByPost 系列按它识别保安）
     */
    public static void init(String url, String accessToken) {
        // A null or empty URL fails here, before HttpClient.init or any builder runs.
        if (TextUtils.isEmpty(url)) {
            throw new TcException(0, "SecurityEntryUrl is null!");
        }
        HttpClient.init();
        // The URL is trimmed and gets a trailing slash if it has none, because Retrofit requires
        // base URLs to end in "/". For example "host/api " becomes "host/api/", and the relative
        // "se/..." paths then resolve beneath it.
        mService = new Retrofit.Builder()
                .baseUrl(url.trim().endsWith("/") ? url.trim() : url.trim() + "/")
                .client(HttpClient.get(accessToken))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SecurityEntryService.class);
    }

    public static RequestCall<ResultObj<SecurityLoginBean>> Login(String account, String password) {
        // Both credentials are checked locally, so an empty field throws TcException and no
        // request is built.
        if (TextUtils.isEmpty(account)) {
            throw new TcException(0, "Account/Mobile is null!");
        }
        if (TextUtils.isEmpty(password)) {
            throw new TcException(0, "Pwd is null!");
        }
        Call<ResultObj<SecurityLoginBean>> call = getService().Login(account, password);
        return new RequestCall<ResultObj<SecurityLoginBean>>().convert(new Convert<>(call));
    }

    /**
     * 按 init 设定的令牌获取保安信息
     */
    public static RequestCall<ResultObj<SecurityLoginBean.DGuardHouse>> GetInfo() {
        // Sends no argument of its own; the request goes out through the client built in init.
        Call<ResultObj<SecurityLoginBean.DGuardHouse>> call = getService().GetInfo();
        return new RequestCall<ResultObj<SecurityLoginBean.DGuardHouse>>().convert(new Convert<>(call));
    }

    public static RequestCall<ResultList<SecurityCommunity>> getCommunities(String token) {
        // The token goes out as the query parameter "token". Retrofit leaves that parameter out
        // when the token is null, because it is not checked here.
        Call<ResultList<SecurityCommunity>> call = getService().GetCommunities(token);
        return new RequestCall<ResultList<SecurityCommunity>>().convert(new Convert<>(call));
    }

    public static RequestCall<ResultList<SecurityCommunity>> getCommunitiesByPost() {
        // The ByPost variants take no token and depend on the client set up by init.
        Call<ResultList<SecurityCommunity>> call = getService().GetCommunitiesByPost();
        return new RequestCall<ResultList<SecurityCommunity>>().convert(new Convert<>(call));
    }

    /**
     * 保安所管理的全部小区的门口机
     */
    public static RequestCall<ResultList<Equipment_Mobile>> searchEquipment(String token) {
        Call<ResultList<Equipment_Mobile>> call = getService().SearchEquipment(token);
        return new RequestCall<ResultList<Equipment_Mobile>>().convert(new Convert<>(call));
    }

    public static RequestCall<ResultList<Equipment_Mobile>> searchEquipmentByPost() {
        Call<ResultList<Equipment_Mobile>> call = getService().SearchEquipmentByPost();
        return new RequestCall<ResultList<Equipment_Mobile>>().convert(new Convert<>(call));
    }

    public static RequestCall<ResultList<Equipment_Mobile>> getEquipmentByCoid(String token, String coId) {
        // Only coId is required. The token passes through unchecked.
        if (TextUtils.isEmpty(coId)) {
            throw new TcException(0, "CommunityId is null!");
        }
        Call<ResultList<Equipment_Mobile>> call = getService().GetEquipmentByCoid(token, coId);
        return new RequestCall<ResultList<Equipment_Mobile>>().convert(new Convert<>(call));
    }

    public static RequestCall<ResultList<Equipment_Mobile>> getEquipmentByCoidAndPost(String coId) {
        if (TextUtils.isEmpty(coId)) {
            throw new TcException(0, "CommunityId is null!");
        }
        Call<ResultList<Equipment_Mobile>> call = getService().GetEquipmentByCoidAndPost(coId);
        return new RequestCall<ResultList<Equipment_Mobile>>().convert(new Convert<>(call));
    }

    /**
     * 给门口机发消息（见 PublishMsgUtil）
     */
    public static RequestCall<Result> publish(String token, String eqNum, String msg) {
        // eqNum is required, but msg is not checked. Retrofit drops null form fields, so a null
        // msg is simply not sent.
        if (TextUtils.isEmpty(eqNum)) {
            throw new TcException(0, "EqNum is null!");
        }
        Call<Result> call = getService().Publish(token, eqNum, msg);
        return new RequestCall<Result>().convert(new Convert<>(call));
    }

    public static RequestCall<Result> publishByPost(String eqNum, String msg) {
        if (TextUtils.isEmpty(eqNum)) {
            throw new TcException(0, "EqNum is null!");
        }
        Call<Result> call = getService().PublishByPost(eqNum, msg);
        return new RequestCall<Result>().convert(new Convert<>(call));
    }

    /**
     * Like the ByPost methods, this sends only the device number.
     */
    public static RequestCall<Result> openDoor(String eqNum) {
        if (TextUtils.isEmpty(eqNum)) {
            throw new TcException(0, "EqNum is null!");
        }
        Call<Result> call = getService().OpenDoor(eqNum);
        return new RequestCall<Result>().convert(new Convert<>(call));
    }

    /**
     * Every request method goes through this check. It throws the same message as an empty URL in
     * init, so a caller cannot tell "never initialised" from "initialised with nothing".
     */
    private static SecurityEntryService getService() {
        if (mService == null) {
            throw new TcException(0, "SecurityEntryUrl is null!");
        }
        return mService;
    }
}
