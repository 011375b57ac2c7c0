package com.welmelor.app.http;

import android.text.TextUtils;

import com.brirolor.global.Config;
import com.brirolor.global.entity.ResultList;
import com.brirolor.global.entity.ResultObj;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.entity.UserInfo;
import com.brirolor.global.okhttp.OkGo;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.welmelor.app.entity.AccessToken;
import com.welmelor.app.entity.AppVersionInfo;
import com.welmelor.app.entity.DataCenterBackCommon;
import com.welmelor.app.entity.GatewayInfo;
import com.welmelor.app.entity.NavigationBean;
import com.welmelor.app.entity.RepairsInfo;
import com.welmelor.app.entity.RepairsPeopleInfo;
import com.welmelor.app.entity.Update;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 社区平台接口（地址为 Config.BASE_URL + 接口路径）
 */
public class OkHttpRequest {

    private static String url(String path) {
        return Config.BASE_URL + path;
    }

    /**
     * 已登录时带上令牌
     */
    private static BaseRequest withToken(BaseRequest request) {
        String token = SessionCache.get().getAccessToken();
        if (!TextUtils.isEmpty(token)) {
            request.headers("Authorization", "Bearer " + token);
        }
        return request;
    }

    // ---------------------------- 登录 ----------------------------

    /**
     * 获取令牌（住户 grantType "password"，保安 "uhome_password_role_guard"）。
     * 账号或密码错误时返回 400，响应体中含 "invalid_username_or_password" 或 "invalid_username"
     */
    public static void getAccessToken(Object tag, String account, String pwd, String grantType,
                                      JsonCallback<AccessToken> callback) {
        OkGo.post(url("oauth/token"))
                .tag(tag)
                .params("grant_type", grantType)
                .params("username", account)
                .params("password", pwd)
                .execute(callback);
    }

    /**
     * 我的房屋信息（按令牌），返回 com.brirolor.http.ResultObj&lt;House&gt;
     */
    public static <T> void getMyInfo(Object tag, JsonCallback<T> callback) {
        withToken(OkGo.get(url("api/app/user/getMyInfo")))
                .tag(tag)
                .execute(callback);
    }

    /**
     * 5K 用户的房屋信息（按令牌），返回 com.brirolor.http.ResultObj&lt;House&gt;
     */
    public static <T> void get5kMyInfo(Object tag, JsonCallback<T> callback) {
        withToken(OkGo.get(url("api/app/user/get5kMyInfo")))
                .tag(tag)
                .execute(callback);
    }

    /**
     * 登录社区平台
     *
     * @param pwd         密码（MD5 大写）
     * @param type        登录类型
     * @param registrationId 极光推送 reg id
     * @param lat         纬度
     * @param lng         经度
     * @param packageName 应用包名
     */
    public static void login(Object tag, String account, String pwd, String type, String registrationId,
                             String lat, String lng, String packageName, JsonCallback<ResultObj<UserInfo>> callback) {
        withToken(OkGo.post(url("api/app/user/login")))
                .tag(tag)
                .params("account", account)
                .params("password", pwd)
                .params("type", type)
                .params("registrationId", registrationId)
                .params("lat", lat)
                .params("lng", lng)
                .params("packageName", packageName)
                .execute(callback);
    }

    /**
     * 账号是否是新平台用户（data 为 true 表示是）
     */
    public static void checkAccountByNewUser(Object tag, String account, String timestamp,
                                             JsonCallback<DataCenterBackCommon<Boolean>> callback) {
        OkGo.get(url("api/app/user/checkAccountByNewUser"))
                .tag(tag)
                .params("account", account)
                .params("timestamp", timestamp)
                .execute(callback);
    }

    // ---------------------------- 版本 ----------------------------

    /**
     * 最新版本信息
     */
    public static void getAppVersion(Object tag, JsonCallback<ResultObj<AppVersionInfo>> callback) {
        OkGo.get(url("api/app/version/getAppVersion"))
                .tag(tag)
                .execute(callback);
    }

    /**
     * 版本更新：有比 versionCode 新的版本时 data 为新版本信息，否则 data 为 null
     */
    public static void getAppUpdate(Object tag, String versionCode, JsonCallback<ResultObj<Update>> callback) {
        OkGo.get(url("api/app/version/getAppUpdate"))
                .tag(tag)
                .params("versionCode", versionCode)
                .execute(callback);
    }

    // ---------------------------- 首页 ----------------------------

    /**
     * 网关配置（按账号所在社区）
     */
    public static void getGatewayConfig(Object tag, String account, JsonCallback<ResultObj<GatewayInfo>> callback) {
        withToken(OkGo.get(url("api/app/gateway/getConfig")))
                .tag(tag)
                .params("account", account)
                .execute(callback);
    }

    /**
     * 主页索引：底部导航栏（按账号所在社区）
     */
    public static void getMainIndex(Object tag, String account, JsonCallback<ResultObj<NavigationBean>> callback) {
        withToken(OkGo.get(url("api/app/index/getMainIndex")))
                .tag(tag)
                .params("account", account)
                .execute(callback);
    }

    // ---------------------------- 物业报修 ----------------------------

    /**
     * 报修处理人员登录。账号或密码错误时返回 400，响应体中含 "invalid_username_or_password" 或 "invalid_username"
     */
    public static void loginToRepairs(String account, String pwd, JsonCallback<ResultObj<RepairsPeopleInfo>> callback) {
        OkGo.post(url("api/app/repair/login"))
                .params("account", account)
                .params("password", pwd)
                .execute(callback);
    }

    /**
     * 处理人员的报修单（分页）
     *
     * @param handlerId 处理人员 id
     * @param type      1 待处理，2 已处理
     * @param pageIndex 页码，从 1 开始
     */
    public static void getRepairsList(String handlerId, int type, int pageIndex, int pageSize,
                                      JsonCallback<ResultObj<List<RepairsInfo>>> callback) {
        OkGo.get(url("api/app/repair/getRepairsList"))
                .params("handlerId", handlerId)
                .params("type", String.valueOf(type))
                .params("pageIndex", String.valueOf(pageIndex))
                .params("pageSize", String.valueOf(pageSize))
                .execute(callback);
    }

    /**
     * 提交报修处理结果
     *
     * @param id      报修单 id
     * @param bxid    报修 id（与报修单 id 相同）
     * @param orderbh 报修单号
     * @param content 处理结果描述
     * @param picPath 处理结果图片（uploadPicture 返回的相对路径）
     */
    public static void submitRepairResult(String id, String bxid, String orderbh, String content, String picPath,
                                          JsonCallback<com.welmelor.app.entity.ResultObj<Integer>> callback) {
        OkGo.post(url("api/app/repair/submitRepairResult"))
                .params("id", id)
                .params("bxid", bxid)
                .params("orderbh", orderbh)
                .params("handleContent", content)
                .params("handleImage", picPath)
                .execute(callback);
    }

    // ---------------------------- 图片 ----------------------------

    /**
     * 上传图片，data 为图片的相对路径（与上传的文件一一对应）
     *
     * @param isHeadImage true 头像，false 报修处理图片
     * @param formName    文件的表单名
     */
    public static void uploadPicture(Object tag, boolean isHeadImage, String formName, List<File> files,
                                     JsonCallback<ResultList<String>> callback) {
        withToken(OkGo.post(url("api/app/file/uploadPicture")))
                .tag(tag)
                .params("type", isHeadImage ? "head" : "repair")
                .addFileParams(formName, files)
                .execute(callback);
    }

    /**
     * 上传保安人脸图片（按令牌），data 为图片的相对路径
     */
    public static void upLoadSeFaceImg(Object tag, File file,
                                       JsonCallback<com.welmelor.app.entity.ResultObj> callback) {
        withToken(OkGo.post(url("api/app/guard/uploadFaceImg")))
                .tag(tag)
                .addFileParams("file", Collections.singletonList(file))
                .execute(callback);
    }

    /**
     * 保存保安人脸图片路径（按令牌，参数 FaceImg），成功时 data 为 "保存成功"
     */
    public static void saveSeFaceImgPath(Object tag, Map<String, String> params,
                                         JsonCallback<com.welmelor.app.entity.ResultObj> callback) {
        withToken(OkGo.post(url("api/app/guard/saveFaceImg")))
                .tag(tag)
                .params(params)
                .execute(callback);
    }
}
