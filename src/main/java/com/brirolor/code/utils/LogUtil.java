/*
 * Debug logger that forwards to Log.d only while the public, changeable DEBUG flag is true.
 */
package com.brirolor.code.utils;

import android.util.Log;

/**
 * 日志工具，DEBUG 为 false 时不打印
 */
public class LogUtil {

    public static boolean DEBUG = true;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf writes a null message as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }
}
