/*
 * Retrofit declaration of the guard-side endpoints. Every path is relative to the base URL given
 * to SecurityEntryApi.init. Form-encoded POSTs send their arguments as form fields and GETs send
 * them as query parameters. The interface is package-private, so callers go through
 * SecurityEntryApi.
 */
package com.brirolor.smartentryapi.api;

import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.smartentryapi.entity.Equipment_Mobile;
import com.brirolor.smartentryapi.entity.SecurityCommunity;
import com.brirolor.smartentryapi.entity.SecurityLoginBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 智慧入口（保安）接口。带 token 参数的按参数中的令牌，其余按 init 设定的令牌。
 */
interface SecurityEntryService {

    /**
     * The credentials travel in the form body as Account and Password, not in the URL.
     */
    @FormUrlEncoded
    @POST("se/Guard/Login")
    Call<ResultObj<SecurityLoginBean>> Login(@Field("Account") String account, @Field("Password") String password);

    @GET("se/Guard/GetInfo")
    Call<ResultObj<SecurityLoginBean.DGuardHouse>> GetInfo();

    @GET("se/Guard/GetCommunities")
    Call<ResultList<SecurityCommunity>> GetCommunities(@Query("token") String token);

    @POST("se/Guard/GetCommunitiesByPost")
    Call<ResultList<SecurityCommunity>> GetCommunitiesByPost();

    @GET("se/Equipment/Search")
    Call<ResultList<Equipment_Mobile>> SearchEquipment(@Query("token") String token);

    @POST("se/Equipment/SearchByPost")
    Call<ResultList<Equipment_Mobile>> SearchEquipmentByPost();

    /**
     * The parameter names (token, CO_ID, EQ_Num, Msg) are sent exactly as written and must match
     * what the server reads.
     */
    @GET("se/Equipment/GetByCoid")
    Call<ResultList<Equipment_Mobile>> GetEquipmentByCoid(@Query("token") String token, @Query("CO_ID") String coId);

    @FormUrlEncoded
    @POST("se/Equipment/GetByCoidAndPost")
    Call<ResultList<Equipment_Mobile>> GetEquipmentByCoidAndPost(@Field("CO_ID") String coId);

    @FormUrlEncoded
    @POST("se/Equipment/Publish")
    Call<Result> Publish(@Field("token") String token, @Field("EQ_Num") String eqNum, @Field("Msg") String msg);

    @FormUrlEncoded
    @POST("se/Equipment/PublishByPost")
    Call<Result> PublishByPost(@Field("EQ_Num") String eqNum, @Field("Msg") String msg);

    @FormUrlEncoded
    @POST("se/Equipment/OpenDoor")
    Call<Result> OpenDoor(@Field("EQ_Num") String eqNum);
}
