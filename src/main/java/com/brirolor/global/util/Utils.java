/*
 * Holds small shared helpers: a null-safe non-empty list check and a constant base address
 * returned unchanged.
 */
package com.brirolor.global.util;

import java.util.List;

/**
 * 通用工具
 */
public class Utils {

    /**
     * 物联网（主机控制）接口地址，以 "/" 结尾
     */
    private static final String API_URL = "https://iot.vendor.example/";

    /**
     * 列表不为 null 且至少有一项
     */
    public static boolean isListNotNull(List<?> list) {
        return list != null && list.size() > 0;
    }

    /**
     * 物联网（主机控制）接口地址，以 "/" 结尾，接口路径直接拼在后面
     */
    public static String getApiUrl() {
        return API_URL;
    }
}
