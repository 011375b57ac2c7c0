/*
 * Stores and reads ints in one private SharedPreferences file through the global application
 * context.
 */
package com.brirolor.code.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirolor.code.app.AppGlobal;

/**
 * 简单的键值保存（应用级 SharedPreferences）
 */
public class SharedPreUtils {

    private static final String NAME = "code_shared_pre";

    private static SharedPreferences getSp() {
        // Fetched on every call instead of being cached in a field.
        return AppGlobal.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return getSp().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        // apply() writes in the background, while a getInt right after already returns the new
        // value.
        getSp().edit().putInt(key, value).apply();
    }
}
