/*
 * Retrofit declarations for the public-cloud endpoints: verification code, registration,
 * private-host lookup, password reset, login, and the address tree walked from area to community
 * to community structure to room. Each method only builds a Call, and nothing is sent until the
 * caller executes or enqueues it. Every reply is wrapped in ResultObj or ResultList.
 */
package com.brirolor.mobileapi.base;

import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.pub.Area;
import com.brirolor.mobileapi.pub.Community;
import com.brirolor.mobileapi.pub.CommunityStruct;
import com.brirolor.mobileapi.pub.House;
import com.brirolor.mobileapi.pub.Login;
import com.brirolor.mobileapi.pub.RoomView;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * 公有云接口
 */
interface PublicService {

    /**
     * Form-encoded POST with Account and the numeric Type; the reply data is a plain string.
     */
    @FormUrlEncoded
    @POST("pub/House/GetMobileCode")
    Call<ResultObj<String>> GetMobileCode(@Field("Account") String account, @Field("Type") int type);

    /**
     * Each map key becomes a multipart part name, so the caller must supply the keys and
     * RequestBody values the server expects.
     */
    @Multipart
    @POST("pub/House/Registry")
    Call<ResultObj<House>> Registry(@PartMap Map<String, RequestBody> params);

    @GET("pub/House/GetMyPrivateHost")
    Call<ResultObj<String>> GetMyPrivateHost(@Query("Account") String account);

    /**
     * The code is sent under the lower-case key mobileCode, unlike the capitalised Account and
     * NewPassword.
     */
    @FormUrlEncoded
    @POST("pub/House/UpdatePasswordByCode")
    Call<ResultObj<House>> UpdatePasswordByCode(@Field("Account") String account,
                                                @Field("NewPassword") String newPwd,
                                                @Field("mobileCode") String verificationCode);

    @FormUrlEncoded
    @POST("pub/House/Login")
    Call<ResultObj<Login>> Login(@Field("Account") String account, @Field("Password") String password);

    /**
     * The returned areas' IDs feed this same call again to go one level deeper.
     */
    @GET("pub/Area/GetChildById")
    Call<ResultList<Area>> GetChildById(@Query("ID") String id);

    @GET("pub/Community/GetByArea")
    Call<ResultList<Community>> GetByArea(@Query("AreaID") String areaId);

    /**
     * Each returned node's ID goes back in as CS_ID for the next level down.
     */
    @GET("pub/CommunityStruct/GetChildByCoIdCsId")
    Call<ResultList<CommunityStruct>> GetChildByCoIdCsId(@Query("CO_ID") String communityId,
                                                         @Query("CS_ID") String structId);

    /**
     * Last step of the walk; each RoomView carries its own PrivateHost.
     */
    @GET("pub/Room/GetByCsID")
    Call<ResultList<RoomView>> GetByCsID(@Query("CS_ID") String communityStructId);
}
