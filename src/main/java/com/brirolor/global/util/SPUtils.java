/*
 * Wraps one private preferences file behind a process-wide instance: init must run before get,
 * which returns null until then, and each init call replaces the instance.
 */
package com.brirolor.global.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类（全局单例，由 SessionCache.init 初始化）
 */
public class SPUtils {

    private static final String FILE_NAME = "global_sp";

    private static SPUtils mSPUtils;

    private final SharedPreferences mPreferences;

    private SPUtils(Context context) {
        // Taking the application context binds the preferences to the app rather than to an
        // Activity passed in.
        mPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        mSPUtils = new SPUtils(context);
    }

    public static SPUtils get() {
        return mSPUtils;
    }

    public String getString(String key) {
        // A missing key reads as the empty string, never null.
        return mPreferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // following read already sees the new value.
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return mPreferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * 按值的类型保存（String、Boolean、Integer、Long、Float），其他类型按 toString() 保存
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as Double, is stored as its string form; e.g. 1.5 is saved as
            // "1.5" and must be read back as a string.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * 按默认值的类型读取（String、Boolean、Integer、Long、Float），没有保存过时返回 defaultValue
     */
    public Object get(String key, Object defaultValue) {
        // The runtime type of the default picks the reader, so get("n", 0) reads an int while
        // get("n", 0L) reads a long.
        if (defaultValue instanceof Boolean) {
            return mPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return mPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return mPreferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return mPreferences.getFloat(key, (Float) defaultValue);
        } else {
            return mPreferences.getString(key, defaultValue == null ? null : defaultValue.toString());
        }
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
