/*
 * Parses a JSON array into a List of clazz, building the parameterized type at runtime so Gson
 * creates real element objects instead of maps.
 */
package com.brirolor.global.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * json 工具
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * json 数组转为列表，例如 "[{...},{...}]" 得到两项
     */
    public static <T> List<T> jsonToArray(String json, Class<T> clazz) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
