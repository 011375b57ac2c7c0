/*
 * Formats the current time and computes how much of a minimum delay is still left.
 */
package com.zty.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * 从 startTime 起至少要等 minDelay 毫秒，返回还需等待的毫秒数（已超过时为 0）
     */
    public static long getDelayDifference(long startTime, long minDelay) {
        long passed = System.currentTimeMillis() - startTime;
        // Example: a start 1200 ms ago with minDelay 2000 gives 800; a start time in the future
        // makes passed negative and the result larger than minDelay.
        return passed >= minDelay ? 0 : minDelay - passed;
    }
}
