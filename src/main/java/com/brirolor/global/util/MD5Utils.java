/*
 * Computes the MD5 digest of a string's UTF-8 bytes as hex text; the other two methods both go
 * through getMD5Str, one returning it unchanged and one upper-cased.
 */
package com.brirolor.global.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具类
 */
public class MD5Utils {

    /**
     * MD5（32 位小写十六进制）
     */
    public static String getMD5Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 keeps each of the 16 digest bytes at exactly two hex digits,
                // so the result is always 32 characters; e.g. byte -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * MD5（32 位小写十六进制），同 getMD5Str
     */
    public static String MD5(String str) {
        return getMD5Str(str);
    }

    /**
     * MD5（32 位大写十六进制）
     */
    public static String str2MD5Up(String str) {
        return getMD5Str(str).toUpperCase();
    }
}
