/*
 * Judges the ROM from Build.MANUFACTURER alone, comparing it case-insensitively with fixed maker
 * names; the ROM itself is never inspected.
 */
package com.welmelor.app.utils;

import android.os.Build;

/**
 * 手机系统（ROM）判断
 */
public class UiUtils {

    /**
     * 小米 MIUI
     */
    public static boolean isMIUI() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 乐视 EUI
     */
    public static boolean isLETV() {
        return "LeMobile".equalsIgnoreCase(Build.MANUFACTURER) || "Letv".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
