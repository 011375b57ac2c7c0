/*
 * Keeps the logged-in session as key-value entries in SPUtils, which init must set up before get()
 * returns anything but null. Getters and setters read and write storage directly on each call,
 * with no copy held in memory. The user profile is stored as a JSON string through Gson.
 */
package com.brirolor.global.entity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brirolor.global.util.SPUtils;

/**
 * 会话缓存（社区平台账号）：账号、密码、令牌、用户信息等，保存在 SPUtils 中，重启后仍有效
 */
public class SessionCache {

    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PWD = "password";
    private static final String KEY_ACCESS_TOKEN = "accessToken";
    private static final String KEY_USER_INFO = "userInfo";
    private static final String KEY_IDN_NAME = "idnName";
    private static final String KEY_ZIGBEE = "isZigbee";
    private static final String KEY_VERSION_CODE = "versionCode";

    private static SessionCache mSessionCache;

    private final Gson mGson = new Gson();

    /**
     * SPUtils is initialised on every call, but the singleton is created only once, so a second
     * call keeps the same instance.
     */
    public static void init(Context context) {
        SPUtils.init(context);
        if (mSessionCache == null) {
            mSessionCache = new SessionCache();
        }
    }

    public static SessionCache get() {
        return mSessionCache;
    }

    public String getAccount() {
        return SPUtils.get().getString(KEY_ACCOUNT);
    }

    public void setAccount(String account) {
        SPUtils.get().putString(KEY_ACCOUNT, account);
    }

    public String getPwd() {
        return SPUtils.get().getString(KEY_PWD);
    }

    public void setPwd(String pwd) {
        SPUtils.get().putString(KEY_PWD, pwd);
    }

    public String getAccessToken() {
        return SPUtils.get().getString(KEY_ACCESS_TOKEN);
    }

    /**
     * 令牌，同 getAccessToken
     */
    public String getToken() {
        return getAccessToken();
    }

    public void setAccessToken(String accessToken) {
        SPUtils.get().putString(KEY_ACCESS_TOKEN, accessToken);
    }

    public UserInfo getUserInfo() {
        String json = SPUtils.get().getString(KEY_USER_INFO);
        // A null or empty entry gives null instead of a parsed object; any other text is parsed as
        // UserInfo JSON.
        return TextUtils.isEmpty(json) ? null : mGson.fromJson(json, UserInfo.class);
    }

    public void setUserInfo(UserInfo userInfo) {
        // A null profile is stored as an empty string, which getUserInfo reads back as null.
        SPUtils.get().putString(KEY_USER_INFO, userInfo == null ? "" : mGson.toJson(userInfo));
    }

    /**
     * 图片服务器地址（图片相对路径的前缀）
     */
    public void setIdnName(String idnName) {
        SPUtils.get().putString(KEY_IDN_NAME, idnName);
    }

    public String getIdnName() {
        return SPUtils.get().getString(KEY_IDN_NAME);
    }

    /**
     * 是否物联（zigbee）网关
     */
    public void setZigbee(boolean isZigbee) {
        SPUtils.get().putBoolean(KEY_ZIGBEE, isZigbee);
    }

    public void setVersionCode(String versionCode) {
        SPUtils.get().putString(KEY_VERSION_CODE, versionCode);
    }

    /**
     * 退出登录：清除密码、令牌和用户信息，保留账号（登录页回填）
     */
    public void logout() {
        // Also removes the image server address and the zigbee flag; the account and version code
        // entries are left in place.
        SPUtils.get().remove(KEY_PWD);
        SPUtils.get().remove(KEY_ACCESS_TOKEN);
        SPUtils.get().remove(KEY_USER_INFO);
        SPUtils.get().remove(KEY_IDN_NAME);
        SPUtils.get().remove(KEY_ZIGBEE);
    }
}
