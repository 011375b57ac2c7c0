/*
 * Converts between Date and fixed text patterns, building a fresh SimpleDateFormat in the device's
 * default locale on every call.
 */
package com.brirolor.code.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtil {

    /**
     * 格式 HH:mm
     */
    public static String dateToHH_mm(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss 格式的时间，格式不对时返回 null
     */
    public static Date stringToyyyy_MM_dd_HH_mm_ss(String time) {
        try {
            // Parsing is lenient and stops at the first unmatched character, so any trailing text
            // after the seconds is ignored rather than rejected.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time);
        } catch (java.text.ParseException e) {
            return null;
        }
    }
}
