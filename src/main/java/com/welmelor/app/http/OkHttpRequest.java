/*
 * Builds every request this app sends to the community platform through the OkGo client. Each
 * public static method forms the full address from Config.BASE_URL plus a path, adds query or form
 * parameters, and hands the caller's JsonCallback to execute. The result arrives asynchronously,
 * and the callback's type decides how it is parsed. Most methods pass through withToken, which
 * adds the bearer token held in SessionCache at call time, and many also add the session account.
 * The token request, the version, account-check and area-list calls, and the repairs calls go out
 * without a token. The tag groups requests so a caller can cancel its own pending requests
 * together with cancelTag.
 */
package com.welmelor.app.http;

import android.text.TextUtils;

import com.brirolor.global.Config;
import com.brirolor.global.entity.ResultList;
import com.brirolor.global.entity.ResultObj;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.entity.UserInfo;
import com.brirolor.global.okhttp.OkGo;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.welmelor.app.entity.AccessToken;
import com.welmelor.app.entity.AppVersionInfo;
import com.welmelor.app.entity.BaseProvinces;
import com.welmelor.app.entity.DataCenterBackCommon;
import com.welmelor.app.entity.GatewayInfo;
import com.welmelor.app.entity.NavigationBean;
import com.welmelor.app.entity.RepairsInfo;
import com.welmelor.app.entity.RepairsPeopleInfo;
import com.welmelor.app.entity.RoomInfo;
import com.welmelor.app.entity.Update;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 社区平台接口（地址为 Config.BASE_URL + 接口路径）
 */
public class OkHttpRequest {

    /**
     * Joins by plain concatenation and adds no separator. Every path here starts without a slash,
     * so a base ending in '/' plus 'oauth/token' gives base followed by 'oauth/token'.
     */
    private static String url(String path) {
        return Config.BASE_URL + path;
    }

    /**
     * 已登录时带上令牌
     */
    private static BaseRequest withToken(BaseRequest request) {
        // The token is read on each call, so any request built after a new login carries the new
        // token. For a token 'abc' the header is 'Authorization: Bearer abc'. A null or empty
        // token adds no header at all.
        String token = SessionCache.get().getAccessToken();
        if (!TextUtils.isEmpty(token)) {
            request.headers("Authorization", "Bearer " + token);
        }
        // The same request object is returned so the caller keeps chaining tag, params and execute
        // on it.
        return request;
    }

    // ---------------------------- 登录 ----------------------------

    /**
     * 获取令牌（住户 grantType "password"，保安 "uhome_password_role_guard"）。
     * 账号或密码错误时返回 400，响应体中含 "invalid_username_or_password" 或 "invalid_username"
     */
    public static void getAccessToken(Object tag, String account, String pwd, String grantType,
                                      JsonCallback<AccessToken> callback) {
        // A form POST without withToken, because this is the call that obtains the token. The
        // grant type decides which kind of account the username is checked against.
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
        // The generic T lets the caller choose the parse type, here a ResultObj from
        // com.brirolor.http and not the global one used by the typed methods. No account is sent;
        // the server goes by the token alone.
        withToken(OkGo.get(url("api/app/user/getMyInfo")))
                .tag(tag)
                .execute(callback);
    }

    /**
     * 5K 用户的房屋信息（按令牌），返回 com.brirolor.http.ResultObj&lt;House&gt;
     */
    public static <T> void get5kMyInfo(Object tag, JsonCallback<T> callback) {
        // Same shape as getMyInfo and differs only in the path.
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
        // Passes through withToken, so a token stored after getAccessToken is sent with the
        // account and password. Location, push id and package name are sent as the strings given,
        // in the order listed.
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
        // No token is attached because the check runs before login. The caller supplies both the
        // account and the timestamp as query parameters.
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
        // A plain GET with no token or parameters, so it works before login.
        OkGo.get(url("api/app/version/getAppVersion"))
                .tag(tag)
                .execute(callback);
    }

    /**
     * 版本更新：有比 versionCode 新的版本时 data 为新版本信息，否则 data 为 null
     */
    public static void getAppUpdate(Object tag, String versionCode, JsonCallback<ResultObj<Update>> callback) {
        // versionCode is sent as the caller's string. A null data in the reply means no newer
        // version.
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
        // The account is passed in by the caller here, not read from SessionCache as in the later
        // methods.
        withToken(OkGo.get(url("api/app/gateway/getConfig")))
                .tag(tag)
                .params("account", account)
                .execute(callback);
    }

    /**
     * 主页索引：底部导航栏（按账号所在社区）
     */
    public static void getMainIndex(Object tag, String account, JsonCallback<ResultObj<NavigationBean>> callback) {
        // Like getGatewayConfig: token plus a caller-supplied account.
        withToken(OkGo.get(url("api/app/index/getMainIndex")))
                .tag(tag)
                .params("account", account)
                .execute(callback);
    }

    /**
     * 我的住房（按令牌），返回 com.brirolor.http.ResultObj&lt;List&lt;MyHouseEntity&gt;&gt;，code 为 0 表示成功
     */
    public static <T> void getMyHouseInfo(Object tag, JsonCallback<T> callback) {
        // The account is read from SessionCache when the request is built, so it needs a logged-in
        // session. Most methods from here on read it the same way.
        withToken(OkGo.get(url("api/app/user/getMyHouseInfo")))
                .tag(tag)
                .params("account", SessionCache.get().getAccount())
                .execute(callback);
    }

    // ---------------------------- 社区、房屋、家人 ----------------------------

    /**
     * 省、市、社区三级列表，返回 ResultList&lt;BaseProvinces&gt;
     */
    public static void queryArea(Object tag, JsonCallback<ResultList<BaseProvinces>> callback) {
        // Sent with no token or account, so the province, city and community tree can load before
        // a community is chosen.
        OkGo.get(url("api/app/community/queryArea"))
                .tag(tag)
                .execute(callback);
    }

    /**
     * 当前社区的房间树（楼栋、单元、房间）
     */
    public static void getCommunityRoomList(Object tag, JsonCallback<ResultList<RoomInfo>> callback) {
        // The account from SessionCache selects the current community whose buildings, units and
        // rooms come back as a tree.
        withToken(OkGo.get(url("api/app/community/getCommunityRoomList")))
                .tag(tag)
                .params("account", SessionCache.get().getAccount())
                .execute(callback);
    }

    /**
     * 绑定当前社区的房间，msg 为提示文字
     */
    public static void bindCommunityRoom(Object tag, String roomId, JsonCallback<ResultString> callback) {
        // A POST that sends the chosen room id with the session account.
        withToken(OkGo.post(url("api/app/community/bindCommunityRoom")))
                .tag(tag)
                .params("account", SessionCache.get().getAccount())
                .params("roomId", roomId)
                .execute(callback);
    }

    /**
     * 我的房间列表，返回 com.brirolor.http.ResultObj&lt;List&lt;RoomAddressInfo&gt;&gt;，code 为 0 表示成功
     */
    public static <T> void getMyRoomAddress(Object tag, JsonCallback<T> callback) {
        // The generic callback lets the caller parse the room list with its own ResultObj type.
        withToken(OkGo.get(url("api/app/family/getMyRoomAddress")))
                .tag(tag)
                .params("account", SessionCache.get().getAccount())
                .execute(callback);
    }

    /**
     * 房间的业主、家人和租客，返回 com.brirolor.http.ResultObj&lt;MyFamilyInfo&gt;，code 为 0 表示成功
     */
    public static <T> void getMyRoomFamilyList(Object tag, String roomId, JsonCallback<T> callback) {
        // The room id goes out under the key 'RId', the same key addMyFamilyMember expects in its
        // map.
        withToken(OkGo.get(url("api/app/family/getMyRoomFamilyList")))
                .tag(tag)
                .params("account", SessionCache.get().getAccount())
                .params("RId", roomId)
                .execute(callback);
    }

    /**
     * 删除房间的家人或租客，返回 com.brirolor.http.ResultObj（成功时 data 为 "删除成功"）
     */
    public static <T> void deleteMyRoomFamilyMember(Object tag, String roomId, String memberId, JsonCallback<T> callback) {
        // The member id is sent as 'HId' next to the room's 'RId', both with the session account.
        withToken(OkGo.post(url("api/app/family/deleteMyRoomFamilyMember")))
                .tag(tag)
                .params("account", SessionCache.get().getAccount())
                .params("RId", roomId)
                .params("HId", memberId)
                .execute(callback);
    }

    /**
     * 添加家人或租客（参数 RId、Name、Mobile、IdentityType、IdentityNo、Relation、IsChild），
     * 返回 com.brirolor.http.ResultObj（成功时 data 为 "添加成功"）
     */
    public static <T> void addMyFamilyMember(Object tag, Map<String, Object> params, JsonCallback<T> callback) {
        // The request is kept in a variable so the caller's map can be added in a loop before
        // execute.
        BaseRequest request = withToken(OkGo.post(url("api/app/family/addMyFamilyMember")))
                .tag(tag)
                .params("account", SessionCache.get().getAccount());
        // params must not be null: entrySet on a null map throws NullPointerException before any
        // request goes out.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Each value becomes text through String.valueOf, so Integer 1 gives "1" and Boolean
            // true gives "true". A null value is passed on as null, not as the text "null".
            request.params(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        // Runs only after every map entry has been added, so the form holds account plus all
        // caller keys.
        request.execute(callback);
    }

    // ---------------------------- 我的 ----------------------------

    /**
     * 我的页面概要：客服电话、H5 链接（地址、消息、推荐）、将到期的红包数和优惠券数
     */
    public static <T> void getUserSummary(Object tag, JsonCallback<T> callback) {
        // One call fetches all the summary items for the session account.
        withToken(OkGo.get(url("api/app/user/getUserSummary")))
                .tag(tag)
                .params("account", SessionCache.get().getAccount())
                .execute(callback);
    }

    /**
     * 红包活动列表
     */
    public static <T> void getRedPacketActivity(Object tag, JsonCallback<T> callback) {
        // Same token and account pattern as getUserSummary, on the red packet path.
        withToken(OkGo.get(url("api/app/redPacket/getRedPacketActivity")))
                .tag(tag)
                .params("account", SessionCache.get().getAccount())
                .execute(callback);
    }

    /**
     * 修改用户资料，为 null 的项不修改
     *
     * @param sex       性别："0" 保密，"1" 女，"2" 男
     * @param nickname  昵称
     * @param headimage 头像（uploadPicture 返回的相对路径）
     */
    public static void modifyUser(Object tag, String sex, String nickname, String headimage, String type_id,
                                  String work, String farm, String zones, JsonCallback<ResultString> callback) {
        // All eight fields are sent on every call with the session account. The caller passes null
        // for any field it leaves as is.
        withToken(OkGo.post(url("api/app/user/modifyUser")))
                .tag(tag)
                .params("account", SessionCache.get().getAccount())
                .params("sex", sex)
                .params("nickname", nickname)
                .params("headimage", headimage)
                .params("type_id", type_id)
                .params("work", work)
                .params("farm", farm)
                .params("zones", zones)
                .execute(callback);
    }

    /**
     * 提交意见反馈或错误日志
     *
     * @param isErrorLog true 错误日志，false 意见反馈
     * @param files      附带的文件，可为 null
     */
    public static void sendErrorLog(Object tag, boolean isErrorLog, String content, List<File> files,
                                    JsonCallback<ResultString> callback) {
        // type is 'log' when isErrorLog is true and 'suggest' otherwise. Files always go under the
        // form name 'files'.
        withToken(OkGo.post(url("api/app/feedback/sendErrorLog")))
                .tag(tag)
                .params("account", SessionCache.get().getAccount())
                .params("type", isErrorLog ? "log" : "suggest")
                .params("content", content)
                .addFileParams("files", files)
                .execute(callback);
    }

    // ---------------------------- 门禁、呼梯 ----------------------------

    /**
     * 住户的门禁设备，返回 ResultList&lt;EquipmentDoor&gt;
     */
    public static <T> void getEquipmentList(Object tag, JsonCallback<T> callback) {
        // Returns only the doors of the session account.
        withToken(OkGo.get(url("api/app/door/getEquipmentList")))
                .tag(tag)
                .params("account", SessionCache.get().getAccount())
                .execute(callback);
    }

    /**
     * 门禁设备的动态开门密码，返回 ResultString（data 为密码）
     */
    public static <T> void getDynamicPwd(Object tag, String equipmentNum, JsonCallback<T> callback) {
        // equipmentNum picks one door from the list getEquipmentList returns.
        withToken(OkGo.get(url("api/app/door/getDynamicPwd")))
                .tag(tag)
                .params("account", SessionCache.get().getAccount())
                .params("equipmentNum", equipmentNum)
                .execute(callback);
    }

    /**
     * 开门二维码，返回 QRcodeInfo（code 为 10000 表示成功）
     *
     * @param equipmentNums 门禁设备号，逗号分隔
     * @param minutes       有效分钟数
     */
    public static <T> void getQRCodeNet(Object tag, String equipmentNums, int minutes, JsonCallback<T> callback) {
        // Door overload, told apart from the elevator overload by its parameter list. minutes is
        // sent as decimal text, so 30 becomes "30".
        withToken(OkGo.get(url("api/app/door/getQRCode")))
                .tag(tag)
                .params("account", SessionCache.get().getAccount())
                .params("equipmentNums", equipmentNums)
                .params("minutes", String.valueOf(minutes))
                .execute(callback);
    }

    /**
     * 呼梯二维码，返回 QRcodeInfo（code 为 10000 表示成功）
     *
     * @param elevatorNums      电梯编号，逗号分隔
     * @param validity          有效期参数，原样发送
     * @param floor             楼层
     * @param ladderControlNums 各电梯的梯控编号，与 elevatorNums 顺序相同
     */
    public static <T> void getQRCodeNet(Object tag, String elevatorNums, int validity, int floor,
                                        List<Integer> ladderControlNums, JsonCallback<T> callback) {
        // ladderControlNums is joined with commas, so [3, 7] becomes "3,7" and must follow the
        // order of elevatorNums. validity and floor are sent as decimal text.
        withToken(OkGo.get(url("api/app/elevator/getQRCode")))
                .tag(tag)
                .params("account", SessionCache.get().getAccount())
                .params("elevatorNums", elevatorNums)
                .params("validity", String.valueOf(validity))
                .params("floor", String.valueOf(floor))
                .params("ladderControlNums", TextUtils.join(",", ladderControlNums))
                .execute(callback);
    }

    /**
     * 呼叫电梯，返回 com.brirolor.http.ResultObj（code 为 0、msg 为 "呼叫成功" 表示成功）
     *
     * @param direction 0 上行，1 下行
     */
    public static <T> void CallElevator(Object tag, String elevatorNum, String roomName, int direction,
                                        JsonCallback<T> callback) {
        // direction is sent as text, "0" for up and "1" for down. The room name is sent as given.
        withToken(OkGo.post(url("api/app/elevator/callElevator")))
                .tag(tag)
                .params("account", SessionCache.get().getAccount())
                .params("elevatorNum", elevatorNum)
                .params("roomName", roomName)
                .params("direction", String.valueOf(direction))
                .execute(callback);
    }

    /**
     * 开屏广告（红包活动），返回 ResultObj&lt;OpenMarketInfo&gt;
     */
    public static <T> void getOpenMarketInfo(Object tag, JsonCallback<T> callback) {
        // Fetched with the session account, so the ad can depend on the user.
        withToken(OkGo.get(url("api/app/redPacket/getOpenMarketInfo")))
                .tag(tag)
                .params("account", SessionCache.get().getAccount())
                .execute(callback);
    }

    /**
     * 开屏广告（红包活动）点击计数
     */
    public static void updateClickCount(String packetId, JsonCallback<ResultString> callback) {
        // No tag is set, so a cancelTag call made with a page's tag leaves this count request
        // running.
        withToken(OkGo.post(url("api/app/redPacket/updateClickCount")))
                .params("account", SessionCache.get().getAccount())
                .params("redPacketId", packetId)
                .execute(callback);
    }

    // ---------------------------- 物业报修 ----------------------------

    /**
     * 报修处理人员登录。账号或密码错误时返回 400，响应体中含 "invalid_username_or_password" 或 "invalid_username"
     */
    public static void loginToRepairs(String account, String pwd, JsonCallback<ResultObj<RepairsPeopleInfo>> callback) {
        // A separate login for repair handlers. It uses no token and no tag, and sends the account
        // and password as given.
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
        // The handler id comes from the caller, not from SessionCache. All paging numbers go out
        // as decimal text, so pageIndex 1 with pageSize 20 sends "1" and "20".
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
        // content and picPath are sent under the server keys handleContent and handleImage. The
        // callback uses this app's own ResultObj type, not the one in com.brirolor.global.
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
        // type is 'head' for a head image and 'repair' otherwise. Unlike sendErrorLog, the caller
        // chooses the file form name.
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
        // The single file is wrapped in a one-element list so the multi-file addFileParams can
        // send it under the form name 'file'.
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
        // The caller's map is sent unchanged, so its keys must already be the server names, such
        // as FaceImg.
        withToken(OkGo.post(url("api/app/guard/saveFaceImg")))
                .tag(tag)
                .params(params)
                .execute(callback);
    }
}
