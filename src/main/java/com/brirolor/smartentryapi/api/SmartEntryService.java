package com.brirolor.smartentryapi.api;

import com.brirolor.http.ResultList;
import com.brirolor.smartentryapi.entity.Equipment_5k;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 智慧入口（住户）接口
 */
interface SmartEntryService {

    @GET("se/Equipment/GetBy5kUser")
    Call<ResultList<Equipment_5k>> GetEquipmentBy5kUser(@Query("token") String token);
}
