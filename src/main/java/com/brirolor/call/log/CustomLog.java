/*
 * Thin wrappers over android.util.Log, so the call module logs through one class; each passes the
 * tag and message unchanged.
 */
package com.brirolor.call.log;

import android.util.Log;

/**
 * 云对讲模块的日志
 */
public class CustomLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }
}
