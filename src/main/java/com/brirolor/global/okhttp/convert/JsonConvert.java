package com.brirolor.global.okhttp.convert;

import com.google.gson.Gson;

/**
 * Json 转换
 */
public class JsonConvert {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * json 转为对象；json 为 null 或空时返回 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
