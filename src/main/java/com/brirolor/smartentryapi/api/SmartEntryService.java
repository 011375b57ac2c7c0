/*
 * Retrofit declaration of the resident endpoints. SmartEntryApi calls the se/ paths through the
 * main or platform service and the pri/ paths through the 2K/3K service, each with its own base
 * URL. GETs send arguments as query parameters, while the unlock POST sends them as form fields.
 */
package com.brirolor.smartentryapi.api;

import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.smartentryapi.entity.AfficheReleaseView;
import com.brirolor.smartentryapi.entity.Equipment_2k3k;
import com.brirolor.smartentryapi.entity.Equipment_5k;
import com.brirolor.smartentryapi.entity.Equipment_Mobile;
import com.brirolor.smartentryapi.entity.OpenDoorType;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 智慧入口（住户）接口
 */
interface SmartEntryService {

    /**
     * SmartEntryApi also calls this with a null token; Retrofit then leaves the token parameter
     * out of the query.
     */
    @GET("se/Equipment/GetBy5kUser")
    Call<ResultList<Equipment_5k>> GetEquipmentBy5kUser(@Query("token") String token);

    @GET("se/Equipment/GetList")
    Call<ResultList<Equipment_Mobile>> GetEquipmentList(@Query("token") String token);

    @GET("se/Equipment/GetAll")
    Call<ResultList<Equipment_Mobile>> GetAllEquipmentList();

    @GET("se/Unlock/GetRandomPwd")
    Call<ResultObj<String>> GetRandomUnlockPwd(@Query("token") String token);

    @GET("se/Unlock/GetNewRandomPwd")
    Call<ResultObj<String>> GetNewRandomUnlockPwd();

    @GET("se/Room/GetOpenDoorMode")
    Call<ResultObj<OpenDoorType>> GetOpenDoorMode(@Query("token") String token, @Query("RoomID") String roomId);

    /**
     * The token goes out as a query parameter. A failure here reaches MsgCenterPresenter's
     * onFailure.
     */
    @GET("se/Affiche/GetSummary")
    Call<ResultList<AfficheReleaseView>> GetBulletinSummary(@Query("token") String token);

    /**
     * 2K/3K 系列门口机的接口在私有服务地址上（init2k3k）
     */
    @GET("pri/Equipment2k3k/GetByCommunity")
    Call<ResultList<Equipment_2k3k>> Get2k3kEquipments(@Query("token") String token,
                                                       @Query("CO_ID") String communityId);

    /**
     * Form POST in which EQ_ID carries the door id passed in by SmartEntryApi.
     */
    @FormUrlEncoded
    @POST("pri/Equipment2k3k/Unlock")
    Call<ResultObj<Boolean>> Unlock2k3k(@Field("token") String token, @Field("CO_ID") String communityId,
                                        @Field("EQ_ID") String doorId);
}
