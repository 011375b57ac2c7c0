/*
 * Null-to-empty helper, so results can go straight into setText or string methods.
 */
package com.cymenia.cloudparking.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * null 转为空串，其他原样返回
     */
    public static String checkStrinNull(String str) {
        return str == null ? "" : str;
    }
}
