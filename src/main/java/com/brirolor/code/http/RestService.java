/*
 * Generic Retrofit interface whose @Url argument is either a full address or a path resolved
 * against the base URL. All three methods return the body as a string through RestClient's
 * converter.
 */
package com.brirolor.code.http;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * RestClient 用的通用接口：GET/DELETE 参数放在地址上，POST 参数以表单提交，返回原始字符串
 */
interface RestService {

    @GET
    Call<String> get(@Url String url, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST
    Call<String> post(@Url String url, @FieldMap Map<String, Object> params);

    @DELETE
    Call<String> delete(@Url String url, @QueryMap Map<String, Object> params);
}
