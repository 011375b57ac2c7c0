/*
 * Reads and writes the system brightness settings through Settings.System on the context's content
 * resolver; the getters return the given defaults when a setting is missing.
 */
package com.zty.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 系统屏幕亮度与亮度模式（写入需要 WRITE_SETTINGS 权限）
 */
public class ScreenBrightnessUtils {

    /**
     * 系统亮度 0-255，读取失败时为 255
     */
    public static int getScreenBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /**
     * 0 手动，1 自动；读取失败时为 0
     */
    public static int getScreenMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static void setScreenMode(Context context, int mode) {
        // The mode is written as given, so callers pass SCREEN_BRIGHTNESS_MODE_MANUAL (0) or
        // SCREEN_BRIGHTNESS_MODE_AUTOMATIC (1).
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    }
}
