/*
 * Static entry points for the public endpoints. Each method first checks its required string
 * arguments and throws TcException with code 0 before any request when one is null or empty. It
 * then wraps the PublicService call in a RequestCall for the caller to run. Most results pass
 * through unchanged. getPriUrl and toLogin add a conversion step that, on a successful result,
 * hands the returned private host to Private.get().initPrivateService before the caller sees the
 * data.
 */
package com.brirolor.mobileapi.base;

import android.text.TextUtils;

import com.brirolor.http.Convert;
import com.brirolor.http.HttpUtil;
import com.brirolor.http.RequestCall;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.http.TcException;
import com.brirolor.mobileapi.pub.Area;
import com.brirolor.mobileapi.pub.Community;
import com.brirolor.mobileapi.pub.CommunityStruct;
import com.brirolor.mobileapi.pub.House;
import com.brirolor.mobileapi.pub.Login;
import com.brirolor.mobileapi.pub.RoomView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class PublicApi {
    public static final String SDK_VERSION = "v1.0.5 3.0";

    /**
     * Values meant for the type argument of getVerificationCode.
     */
    public static final int VERIFICATION_CODE_REGISTRY = 0;
    public static final int VERIFICATION_CODE_FORGOT_PWD = 1;

    /**
     * Takes effect only if called before the first request, because the public service reads the
     * flag once, when its holder first builds it.
     */
    public static void setDebugMode() {
        Public.isDebug = true;
    }

    public static boolean isDebugMode() {
        return Public.isDebug;
    }

    /**
     * type is forwarded to the server as given; it is not checked against the two constants above.
     */
    public static RequestCall<ResultObj<String>> getVerificationCode(String account, int type) {
        if (TextUtils.isEmpty(account)) {
            throw new TcException(0, "Account/Mobile is null!");
        }
        Call<ResultObj<String>> call = getPublicService().GetMobileCode(account, type);
        return new RequestCall<ResultObj<String>>().convert(new Convert<>(call));
    }

    public static RequestCall<ResultObj<House>> toRegistry(String account, String password,
                                                            String verificationCode) {
        if (TextUtils.isEmpty(account)) {
            throw new TcException(0, "Account/Mobile is null!");
        }
        if (TextUtils.isEmpty(password)) {
            throw new TcException(0, "Pwd is null!");
        }
        if (TextUtils.isEmpty(verificationCode)) {
            throw new TcException(0, "VerificationCode is null!");
        }

        // Registration is sent as a map of text request bodies. The account string fills both
        // Mobile and Account, and RegMethod and Gender are fixed values.
        Map<String, RequestBody> params = new HashMap<>();
        params.put("Mobile", HttpUtil.turn2RequestBody(account));
        params.put("Account", HttpUtil.turn2RequestBody(account));
        params.put("Password", HttpUtil.turn2RequestBody(password));
        params.put("mobileCode", HttpUtil.turn2RequestBody(verificationCode));
        params.put("RegMethod", HttpUtil.turn2RequestBody("1"));
        params.put("Gender", HttpUtil.turn2RequestBody("0"));
        Call<ResultObj<House>> call = getPublicService().Registry(params);
        return new RequestCall<ResultObj<House>>().convert(new Convert<>(call));
    }

    public static RequestCall<ResultObj<String>> getPriUrl(String account) {
        if (TextUtils.isEmpty(account)) {
            throw new TcException(0, "Account/Mobile is null!");
        }
        Call<ResultObj<String>> call = getPublicService().GetMyPrivateHost(account);
        return new RequestCall<ResultObj<String>>().convert(
                new Convert<ResultObj<String>, ResultObj<String>>(call) {
                    // Runs when the response arrives. On a null result or a false state nothing is
                    // initialised, and the result is still returned to the caller.
                    @Override
                    public ResultObj<String> func(ResultObj<String> data) {
                        if (data != null && data.isState()) {
                            // The returned data string itself is used as the private host.
                            Private.get().initPrivateService(data.getData());
                        }
                        return data;
                    }
                }
        );
    }

    public static RequestCall<ResultObj<House>> updatePwdByForget(String account, String newPwd,
                                                                     String verificationCode) {
        if (TextUtils.isEmpty(account)) {
            throw new TcException(0, "Account/Mobile is null!");
        }
        if (TextUtils.isEmpty(newPwd)) {
            throw new TcException(0, "NewPwd is null!");
        }
        if (TextUtils.isEmpty(verificationCode)) {
            throw new TcException(0, "VerificationCode is null!");
        }

        Call<ResultObj<House>> call = getPublicService().UpdatePasswordByCode(account, newPwd, verificationCode);
        return new RequestCall<ResultObj<House>>().convert(new Convert<>(call));
    }

    public static RequestCall<ResultObj<Login>> toLogin(String account, String password){
        if (TextUtils.isEmpty(account)) {
            throw new TcException(0, "Account/Mobile is null!");
        }
        if (TextUtils.isEmpty(password)) {
            throw new TcException(0, "Pwd is null!");
        }
        Call<ResultObj<Login>> call = getPublicService().Login(account, password);
        return new RequestCall<ResultObj<Login>>().convert(
                new Convert<ResultObj<Login>, ResultObj<Login>>(call) {
                    @Override
                    public ResultObj<Login> func(ResultObj<Login> data) {
                        if (data != null && data.isState()) {
                            // Uses the private host carried in the login payload, the same
                            // initialisation getPriUrl performs with its own lookup.
                            Private.get().initPrivateService(data.getData().getPrivateHost());
                        }
                        return data;
                    }
                }
        );
    }

    /**
     * id is not checked, so null or empty goes to the server as is, unlike the other lookups in
     * this chain.
     */
    public static RequestCall<ResultList<Area>> getArea(String id) {
        Call<ResultList<Area>> call = getPublicService().GetChildById(id);
        return new RequestCall<ResultList<Area>>().convert(new Convert<>(call));
    }

    public static RequestCall<ResultList<Community>> getCommunity(String areaId) {
        if (TextUtils.isEmpty(areaId)) {
            throw new TcException(0, "AreaId is null!");
        }
        Call<ResultList<Community>> call = getPublicService().GetByArea(areaId);
        return new RequestCall<ResultList<Community>>().convert(new Convert<>(call));
    }

    /**
     * Only communityId is required; structId may be null or empty and is passed through unchanged.
     */
    public static RequestCall<ResultList<CommunityStruct>> getCommunityStruct(String communityId,
                                                                              String structId) {
        if (TextUtils.isEmpty(communityId)) {
            throw new TcException(0, "CommunityId is null!");
        }
        Call<ResultList<CommunityStruct>> call =
                getPublicService().GetChildByCoIdCsId(communityId, structId);
        return new RequestCall<ResultList<CommunityStruct>>().convert(
                new Convert<>(call));
    }

    public static RequestCall<ResultList<RoomView>> getRoom(String communityStructId) {
        if (TextUtils.isEmpty(communityStructId)) {
            throw new TcException(0, "CommunityStructId is null!");
        }
        Call<ResultList<RoomView>> call = getPublicService().GetByCsID(communityStructId);
        return new RequestCall<ResultList<RoomView>>().convert(new Convert<>(call));
    }

    /**
     * Every call goes through the lazily built Public instance, so the first call made here fixes
     * the debug choice.
     */
    private static PublicService getPublicService() {
        return Public.get().getPublicService();
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
