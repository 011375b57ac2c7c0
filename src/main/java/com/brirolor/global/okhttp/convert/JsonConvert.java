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
}
