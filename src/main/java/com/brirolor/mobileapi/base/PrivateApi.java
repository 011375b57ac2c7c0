/*
 * Static entry points for the private-cloud requests. Each method checks its required arguments
 * first, throwing TcException with code 0, then asks Private for a service, builds the Retrofit
 * Call and wraps it in an identity Convert inside a RequestCall that the caller enqueues. Most
 * methods use the service whose address initPri sets. newUnlock and unlock5KEquipment use the
 * token-based service instead, and getSubSystemConfig is the one synchronous request.
 */
package com.brirolor.mobileapi.base;

import android.text.TextUtils;

import com.brirolor.call.Account;
import com.brirolor.call.CloudCallService;
import com.brirolor.http.Convert;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.http.TcException;
import com.brirolor.mobileapi.pri.HouseAndRoom;
import com.brirolor.mobileapi.pri.HouseThirdAccount;
import com.brirolor.mobileapi.pri.MyCommunity;
import com.brirolor.mobileapi.pri.PriRoomView;
import com.brirolor.mobileapi.pri.SubSystemModel;
import com.brirolor.mobileapi.pri.UpdateHouse;
import com.brirolor.mobileapi.pub.House;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 私有云接口。请求前须先设定私有服务地址（initPri，或公有云登录 / 获取 PrivateHost 成功时自动设定），
 * 否则抛出 TcException("PrivateUrl is null!")。
 */
public class PrivateApi {

    public static void initPri(String url) {
        // Builds a service without a token; an empty url throws TcException, and a later call
        // replaces the previous service.
        Private.get().initPrivateService(url);
    }

    /**
     * @param accessToken 之后每个请求都带上的令牌
     */
    public static void initPri(String url, String accessToken) {
        // A null or empty accessToken gives the same tokenless client as the one-argument form.
        Private.get().initPrivateService(url, accessToken);
    }

    /**
     * 私有云登录，返回 Token、住户信息与默认房间
     *
     * @param version 客户端协议版本，过低时服务器返回 code 10
     */
    public static RequestCall<ResultObj<HouseAndRoom>> toLogin(String account, String password, int version) {
        // Arguments are checked before the service is looked up, so argument errors are reported
        // even when no address has been set.
        if (TextUtils.isEmpty(account)) {
            throw new TcException(0, "Account/Mobile is null!");
        }
        if (TextUtils.isEmpty(password)) {
            throw new TcException(0, "Pwd is null!");
        }
        Call<ResultObj<HouseAndRoom>> call = getPrivateService().Login(account, password, version);
        return new RequestCall<ResultObj<HouseAndRoom>>().convert(new Convert<>(call));
    }

    /**
     * 获取住户绑定的某类第三方账号
     */
    public static RequestCall<ResultList<HouseThirdAccount>> getThirdAccount(String token, int type) {
        // Here the token travels in the query string, separate from any Authorization header set
        // by initPri.
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        Call<ResultList<HouseThirdAccount>> call = getPrivateService().GetThirdAccount(token, type);
        return new RequestCall<ResultList<HouseThirdAccount>>().convert(new Convert<>(call));
    }

    /**
     * 为住户绑定第三方账号
     */
    public static RequestCall<ResultObj<HouseThirdAccount>> addThirdAccount(String token, String houseId, int type,
                                                                            String accountId, String accountJson) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        if (TextUtils.isEmpty(houseId)) {
            throw new TcException(0, "HouseId is null!");
        }
        // accountJson is not checked and may be null; Retrofit then leaves that field out of the
        // form body.
        if (TextUtils.isEmpty(accountId)) {
            throw new TcException(0, "AccountId is null!");
        }
        Call<ResultObj<HouseThirdAccount>> call =
                getPrivateService().AddThirdAccount(token, houseId, type, accountId, accountJson);
        return new RequestCall<ResultObj<HouseThirdAccount>>().convert(new Convert<>(call));
    }

    /**
     * 住户开锁（按 Token）
     *
     * @param eqNum 门口机编号
     * @param uid   住户 ID
     */
    public static RequestCall<Result> toUnlock(String eqNum, String uid, String token) {
        // Only eqNum is required; uid and token are passed through unchecked.
        if (TextUtils.isEmpty(eqNum)) {
            throw new TcException(0, "EqNum is null!");
        }
        Call<Result> call = getPrivateService().Unlock(eqNum, uid, token);
        return new RequestCall<Result>().convert(new Convert<>(call));
    }

    /**
     * 开锁，新账号（按社区平台的令牌）
     *
     * @param eqNum 门口机编号
     */
    public static RequestCall<ResultObj<String>> newUnlock(String eqNum) {
        if (TextUtils.isEmpty(eqNum)) {
            throw new TcException(0, "EqNum is null!");
        }
        // Without a platform access token this falls back to the initPri service, which throws if
        // no address was set.
        Call<ResultObj<String>> call = Private.get().getNewPrivateService().NewUnlock(eqNum);
        return new RequestCall<ResultObj<String>>().convert(new Convert<>(call));
    }

    /**
     * 5K 门口机开锁（按社区平台的令牌）
     */
    public static RequestCall<ResultObj<String>> unlock5KEquipment(String num) {
        // Same check as newUnlock, but the value is sent under a different form field name.
        if (TextUtils.isEmpty(num)) {
            throw new TcException(0, "EqNum is null!");
        }
        Call<ResultObj<String>> call = Private.get().getNewPrivateService().Unlock5KEquipment(num);
        return new RequestCall<ResultObj<String>>().convert(new Convert<>(call));
    }

    /**
     * 同步获取子系统配置；subSystem 为 0 时是云对讲账号，获取成功后即设为 CloudCallService 的账号。
     * 须在工作线程调用。
     *
     * @return 获取并设置成功
     */
    public static boolean getSubSystemConfig(String token, int subSystem) throws IOException {
        // Argument and address errors throw TcException before any I/O.
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        // execute blocks the calling thread and throws IOException on network failure.
        Response<ResultObj<Map<String, String>>> response =
                getPrivateService().GetSubSystemConfig(token, subSystem).execute();
        ResultObj<Map<String, String>> result = response.body();
        // Failure covers an HTTP error status, an empty body, state false or missing data; the
        // code field is not checked.
        if (!response.isSuccessful() || result == null || !result.isState() || result.getData() == null) {
            return false;
        }
        // Only subsystem 0 is turned into an account; any other subsystem returns true with no
        // side effect.
        if (subSystem == 0) {
            Map<String, String> config = result.getData();
            Account account = new Account();
            // A key absent from the config map leaves that account field null.
            account.setAccount(config.get("TalkAccount"));
            account.setPassWord(config.get("TalkPassword"));
            account.setYzxOpenName(config.get("YZX_UserID"));
            account.setYzxOpenPwd(config.get("YZX_PWD"));
            // The account is handed over as JSON text produced by Gson.
            CloudCallService.initConfig(new Gson().toJson(account));
        }
        return true;
    }

    /**
     * 私有云的子系统列表（智能门禁、云停车……的服务地址）
     */
    public static RequestCall<ResultList<SubSystemModel>> getSubSystemList() {
        // Takes no token, so the caller is identified only by the Authorization header set up
        // through initPri.
        Call<ResultList<SubSystemModel>> call = getPrivateService().GetSubSystemList();
        return new RequestCall<ResultList<SubSystemModel>>().convert(new Convert<>(call));
    }

    /**
     * 住户所在的小区
     */
    public static RequestCall<ResultList<MyCommunity>> getUserCommunities(String token) {
        // The token is required here, unlike in getMyRooms.
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        Call<ResultList<MyCommunity>> call = getPrivateService().GetUserCommunities(token);
        return new RequestCall<ResultList<MyCommunity>>().convert(new Convert<>(call));
    }

    /**
     * 绑定极光推送的 RegistrationID，门口机来电等消息推送到这台手机
     */
    public static RequestCall<Result> bindJPush(String token, String registrationId) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        // registrationId is not validated; a null value is left out of the form.
        Call<Result> call = getPrivateService().BindJPush(token, registrationId);
        return new RequestCall<Result>().convert(new Convert<>(call));
    }

    /**
     * 绑定房间（房间所在小区的私有服务，须先 initPri），返回与私有云登录相同的令牌、住户信息与房间
     */
    public static RequestCall<ResultObj<HouseAndRoom>> bindRoom(String account, String password, String roomId) {
        if (TextUtils.isEmpty(account)) {
            throw new TcException(0, "Account/Mobile is null!");
        }
        // Unlike toLogin, an empty password is not rejected here.
        if (TextUtils.isEmpty(roomId)) {
            throw new TcException(0, "RoomId is null!");
        }
        Call<ResultObj<HouseAndRoom>> call = getPrivateService().BindRoom(account, password, roomId);
        return new RequestCall<ResultObj<HouseAndRoom>>().convert(new Convert<>(call));
    }

    /**
     * 住户的所有房间
     *
     * @param token 为 null 时按 initPri 设定的令牌
     */
    public static RequestCall<ResultList<PriRoomView>> getMyRooms(String token) {
        // No argument is checked; a null token drops the query parameter, leaving only the initPri
        // header.
        Call<ResultList<PriRoomView>> call = getPrivateService().GetMyRooms(token);
        return new RequestCall<ResultList<PriRoomView>>().convert(new Convert<>(call));
    }

    /**
     * 设置默认房间
     *
     * @param token 为 null 时按 initPri 设定的令牌
     */
    public static RequestCall<Result> setDefaultRoom(String token, String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            throw new TcException(0, "RoomId is null!");
        }
        // token may be null for the same reason as in getMyRooms; only roomId is required.
        Call<Result> call = getPrivateService().SetDefaultRoom(token, roomId);
        return new RequestCall<Result>().convert(new Convert<>(call));
    }

    /**
     * 修改住户信息（按 Token），UpdateHouse 中为 null 的项不修改
     */
    public static RequestCall<ResultObj<House>> updateUserInfo(UpdateHouse updateHouse, String token) {
        // Only the token is checked; null profile values are left out of the form, which is how
        // unchanged items are skipped.
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        // updateHouse must be non-null because its getters are read before the request is created.
        Call<ResultObj<House>> call = getPrivateService().UpdateUserInfo(token, updateHouse.getNickName(),
                updateHouse.getMobile(), updateHouse.getGender());
        return new RequestCall<ResultObj<House>>().convert(new Convert<>(call));
    }

    /**
     * 修改住户信息（按 initPri 设定的令牌），UpdateHouse 中为 null 的项不修改
     */
    public static RequestCall<ResultObj<House>> newUpdateUserInfo(UpdateHouse updateHouse) {
        // No token argument: the request is identified only by the client set up through initPri.
        Call<ResultObj<House>> call = getPrivateService().NewUpdateUserInfo(updateHouse.getNickName(),
                updateHouse.getMobile(), updateHouse.getGender());
        return new RequestCall<ResultObj<House>>().convert(new Convert<>(call));
    }

    private static PrivateService getPrivateService() {
        // Throws TcException with code 0 when no private address has been set.
        return Private.get().getPrivateService();
    }
}
