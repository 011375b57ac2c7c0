/*
 * Static entry point to the resident-side smart-entry endpoints, backed by up to three Retrofit
 * services built from SmartEntryService. init sets the main service and init2k3k sets one for
 * 2K/3K door machines on a private address. getNewService lazily builds a third, bound to the
 * platform address and the global session's access token, and rebuilds it whenever that token
 * changes. Each request method picks a service, checks the arguments it requires and wraps the
 * Call in a RequestCall. Using a service whose init has not run throws TcException.
 */
package com.brirolor.smartentryapi.api;

import android.text.TextUtils;

import com.brirolor.http.Convert;
import com.brirolor.http.HttpClient;
import com.brirolor.http.RequestCall;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.http.TcException;
import com.brirolor.smartentryapi.entity.AfficheReleaseView;
import com.brirolor.smartentryapi.entity.Equipment_2k3k;
import com.brirolor.smartentryapi.entity.Equipment_5k;
import com.brirolor.smartentryapi.entity.Equipment_Mobile;
import com.brirolor.smartentryapi.entity.OpenDoorType;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 智慧入口（住户）接口。地址为私有云子系统列表中的智慧入口地址；请求前须先 init，
 * 否则抛出 TcException("SmartEntryUrl is null!")。
 */
public class SmartEntryApi {

    /**
     * The main service, set by init. getService reads it, and so does getNewService when it falls
     * back to getService.
     */
    private static volatile SmartEntryService mService;

    /**
     * 2K/3K 系列门口机的服务，地址为私有服务地址
     */
    private static volatile SmartEntryService m2k3kService;

    /**
     * 社区平台的对讲服务（新账号的接口），保安端 PrivateApi.initPri 所用的同一地址
     */
    private static final String SERVICE_URL = "http://service.example/";

    /**
     * Built lazily for the token held in mNewToken. Both fields are touched only inside the
     * synchronized getNewService, so they always change together.
     */
    private static SmartEntryService mNewService;
    private static String mNewToken;

    /**
     * The client is built with a null access token. Resident methods instead pass their token as a
     * request parameter.
     */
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
        // A null token selects getNewService, which uses the platform token or falls back to the
        // main service when there is none. Any non-null token, even "", goes through the main
        // service as a query parameter.
        Call<ResultList<Equipment_5k>> call =
                (token == null ? getNewService() : getService()).GetEquipmentBy5kUser(token);
        return new RequestCall<ResultList<Equipment_5k>>().convert(new Convert<>(call));
    }

    /**
     * 2K/3K 系列门口机的接口指向私有服务地址
     */
    public static void init2k3k(String priUrl) {
        // Same empty-address check and trailing-slash handling as init, applied to the separate
        // 2K/3K service.
        if (TextUtils.isEmpty(priUrl)) {
            throw new TcException(0, "PrivateUrl is null!");
        }
        HttpClient.init();
        m2k3kService = new Retrofit.Builder()
                .baseUrl(priUrl.trim().endsWith("/") ? priUrl.trim() : priUrl.trim() + "/")
                .client(HttpClient.get(null))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SmartEntryService.class);
    }

    /**
     * 住户的 U9 门口机
     */
    public static RequestCall<ResultList<Equipment_Mobile>> getEquipmentList(String token) {
        // The token is not checked here, unlike in getRandomUnlockPwd.
        Call<ResultList<Equipment_Mobile>> call = getService().GetEquipmentList(token);
        return new RequestCall<ResultList<Equipment_Mobile>>().convert(new Convert<>(call));
    }

    /**
     * 新账号（按社区平台的令牌）的全部门口机
     */
    public static RequestCall<ResultList<Equipment_Mobile>> getAllEquipmentList() {
        // Without a platform token, getNewService falls back to the main service, so the same
        // GetAll path is requested there.
        Call<ResultList<Equipment_Mobile>> call = getNewService().GetAllEquipmentList();
        return new RequestCall<ResultList<Equipment_Mobile>>().convert(new Convert<>(call));
    }

    /**
     * 随机开门密码（6 位）
     */
    public static RequestCall<ResultObj<String>> getRandomUnlockPwd(String token) {
        // An empty token throws TcException here, before any service is looked up.
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        Call<ResultObj<String>> call = getService().GetRandomUnlockPwd(token);
        return new RequestCall<ResultObj<String>>().convert(new Convert<>(call));
    }

    /**
     * 随机开门密码，新账号（按社区平台的令牌）
     */
    public static RequestCall<ResultObj<String>> getNewRandomUnlockPwd() {
        Call<ResultObj<String>> call = getNewService().GetNewRandomUnlockPwd();
        return new RequestCall<ResultObj<String>>().convert(new Convert<>(call));
    }

    /**
     * 房间所在小区支持的开门方式
     */
    public static RequestCall<ResultObj<OpenDoorType>> getOpenDoorMode(String token, String roomId) {
        Call<ResultObj<OpenDoorType>> call = getService().GetOpenDoorMode(token, roomId);
        return new RequestCall<ResultObj<OpenDoorType>>().convert(new Convert<>(call));
    }

    /**
     * 小区公告摘要
     */
    public static RequestCall<ResultList<AfficheReleaseView>> getBulletinSummary(String token) {
        Call<ResultList<AfficheReleaseView>> call = getService().GetBulletinSummary(token);
        return new RequestCall<ResultList<AfficheReleaseView>>().convert(new Convert<>(call));
    }

    /**
     * 小区的 2K/3K 系列门口机
     */
    public static RequestCall<ResultList<Equipment_2k3k>> get2k3kEquipments(String token, String communityId) {
        // Requires init2k3k. The token and community id pass through unchecked.
        Call<ResultList<Equipment_2k3k>> call = get2k3kService().Get2k3kEquipments(token, communityId);
        return new RequestCall<ResultList<Equipment_2k3k>>().convert(new Convert<>(call));
    }

    /**
     * 2K/3K 系列门口机开锁，data 为 true 表示已开
     */
    public static RequestCall<ResultObj<Boolean>> toUnlock2k3k(String token, String communityId, String doorId) {
        // Only doorId is checked. Retrofit omits a null token or communityId from the form body.
        if (TextUtils.isEmpty(doorId)) {
            throw new TcException(0, "DoorId is null!");
        }
        Call<ResultObj<Boolean>> call = get2k3kService().Unlock2k3k(token, communityId, doorId);
        return new RequestCall<ResultObj<Boolean>>().convert(new Convert<>(call));
    }

    /**
     * Kept separate from getService, so the 2K/3K routes fail with their own message when only
     * init has run.
     */
    private static SmartEntryService get2k3kService() {
        if (m2k3kService == null) {
            throw new TcException(0, "PrivateUrl is null!");
        }
        return m2k3kService;
    }

    /**
     * 新账号（社区平台登录）的接口：平台的对讲服务，每个请求带平台的令牌。没有平台令牌时（老账号）同 getService()
     */
    private static synchronized SmartEntryService getNewService() {
        // The global session is read on every call, so a login or logout takes effect on the next
        // request without another init.
        String token = com.brirolor.global.entity.SessionCache.get().getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return getService();
        }
        // Rebuilds on first use or when the token differs. For example, after a re-login with
        // token B while mNewToken still holds A, a new client bound to B replaces the cached one.
        // Because the method is synchronized, two threads cannot both build a client or leave the
        // service and token out of step.
        if (mNewService == null || !token.equals(mNewToken)) {
            HttpClient.init();
            mNewService = new Retrofit.Builder()
                    .baseUrl(SERVICE_URL)
                    .client(HttpClient.get(token))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(SmartEntryService.class);
            mNewToken = token;
        }
        return mNewService;
    }

    /**
     * Also reached from getNewService when no platform token exists, so that path needs init as
     * well.
     */
    private static SmartEntryService getService() {
        if (mService == null) {
            throw new TcException(0, "SmartEntryUrl is null!");
        }
        return mService;
    }
}
