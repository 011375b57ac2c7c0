package com.brirolor.mobileapi.base;

import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.pri.HouseAndRoom;
import com.brirolor.mobileapi.pri.HouseThirdAccount;
import com.brirolor.mobileapi.pri.MyCommunity;
import com.brirolor.mobileapi.pri.PriRoomView;
import com.brirolor.mobileapi.pri.SubSystemModel;
import com.brirolor.mobileapi.pub.House;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 私有云接口
 */
interface PrivateService {

    /**
     * Version is an int and is sent as its decimal text.
     */
    @FormUrlEncoded
    @POST("pri/House/Login")
    Call<ResultObj<HouseAndRoom>> Login(@Field("Account") String account, @Field("Password") String password,
                                        @Field("Version") int version);

    /**
     * The token goes in the query string rather than in a header.
     */
    @GET("pri/HouseThirdAccount/GetByType")
    Call<ResultList<HouseThirdAccount>> GetThirdAccount(@Query("token") String token, @Query("ThirdType") int type);

    @FormUrlEncoded
    @POST("pri/HouseThirdAccount/Add")
    Call<ResultObj<HouseThirdAccount>> AddThirdAccount(@Field("token") String token, @Field("HouseID") String houseId,
                                                       @Field("ThirdType") int type,
                                                       @Field("AccountID") String accountId,
                                                       @Field("AccountJson") String accountJson);

    /**
     * Here the token travels in the form body.
     */
    @FormUrlEncoded
    @POST("pri/Equipment/Unlock")
    Call<Result> Unlock(@Field("EQ_Num") String eqNum, @Field("UID") String uid, @Field("token") String token);

    /**
     * Has no token parameter; the caller is identified by the Authorization header of the service
     * instance it is invoked on.
     */
    @FormUrlEncoded
    @POST("pri/Equipment/NewUnlock")
    Call<ResultObj<String>> NewUnlock(@Field("EQ_Num") String eqNum);

    @FormUrlEncoded
    @POST("pri/Equipment/Unlock5K")
    Call<ResultObj<String>> Unlock5KEquipment(@Field("Num") String num);

    /**
     * No parameters; only the client's header, if any, identifies the caller.
     */
    @GET("pri/SubSystem/GetList")
    Call<ResultList<SubSystemModel>> GetSubSystemList();

    @GET("pri/House/GetCommunities")
    Call<ResultList<MyCommunity>> GetUserCommunities(@Query("token") String token);

    @FormUrlEncoded
    @POST("pri/House/BindJPush")
    Call<Result> BindJPush(@Field("token") String token, @Field("RegistrationID") String registrationId);

    @FormUrlEncoded
    @POST("pri/House/BindRoom")
    Call<ResultObj<HouseAndRoom>> BindRoom(@Field("Account") String account, @Field("Password") String password,
                                           @Field("RoomID") String roomId);

    /**
     * A null token is left out of the URL rather than sent as empty.
     */
    @GET("pri/House/GetRooms")
    Call<ResultList<PriRoomView>> GetMyRooms(@Query("token") String token);

    @FormUrlEncoded
    @POST("pri/House/SetDefaultRoom")
    Call<Result> SetDefaultRoom(@Field("token") String token, @Field("RoomID") String roomId);

    /**
     * Null arguments are left out of the body entirely.
     */
    @FormUrlEncoded
    @POST("pri/House/UpdateInfo")
    Call<ResultObj<House>> UpdateUserInfo(@Field("token") String token, @Field("NickName") String nickName,
                                          @Field("Mobile") String mobile, @Field("Gender") String gender);

    @FormUrlEncoded
    @POST("pri/House/NewUpdateInfo")
    Call<ResultObj<House>> NewUpdateUserInfo(@Field("NickName") String nickName, @Field("Mobile") String mobile,
                                             @Field("Gender") String gender);

    /**
     * The data object is read as string keys mapped to string values; this call runs through
     * execute rather than enqueue.
     */
    @GET("pri/SubSystem/GetConfig")
    Call<ResultObj<Map<String, String>>> GetSubSystemConfig(@Query("token") String token,
                                                            @Query("SubSystem") int subSystem);
}
