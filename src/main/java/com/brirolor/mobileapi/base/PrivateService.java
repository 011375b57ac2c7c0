package com.brirolor.mobileapi.base;

import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.pri.HouseAndRoom;
import com.brirolor.mobileapi.pri.HouseThirdAccount;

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

    @FormUrlEncoded
    @POST("pri/House/Login")
    Call<ResultObj<HouseAndRoom>> Login(@Field("Account") String account, @Field("Password") String password,
                                        @Field("Version") int version);

    @GET("pri/HouseThirdAccount/GetByType")
    Call<ResultList<HouseThirdAccount>> GetThirdAccount(@Query("token") String token, @Query("ThirdType") int type);

    @FormUrlEncoded
    @POST("pri/HouseThirdAccount/Add")
    Call<ResultObj<HouseThirdAccount>> AddThirdAccount(@Field("token") String token, @Field("HouseID") String houseId,
                                                       @Field("ThirdType") int type,
                                                       @Field("AccountID") String accountId,
                                                       @Field("AccountJson") String accountJson);

    @FormUrlEncoded
    @POST("pri/Equipment/Unlock")
    Call<Result> Unlock(@Field("EQ_Num") String eqNum, @Field("UID") String uid, @Field("token") String token);

    @FormUrlEncoded
    @POST("pri/Equipment/NewUnlock")
    Call<ResultObj<String>> NewUnlock(@Field("EQ_Num") String eqNum);

    @FormUrlEncoded
    @POST("pri/Equipment/Unlock5K")
    Call<ResultObj<String>> Unlock5KEquipment(@Field("Num") String num);

    @GET("pri/SubSystem/GetConfig")
    Call<ResultObj<Map<String, String>>> GetSubSystemConfig(@Query("token") String token,
                                                            @Query("SubSystem") int subSystem);
}
