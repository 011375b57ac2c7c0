/*
 * Thin wrapper that forwards info-level messages to Android's Log.
 */
package com.cymenia.cloudparking.base.utils;

import android.util.Log;

/**
 * 日志
 */
public class TCLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
