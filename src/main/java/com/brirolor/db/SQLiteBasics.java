/*
 * Eagerly created singleton whose helper field stays null until init runs.
 */
package com.brirolor.db;

import android.content.Context;

/**
 * 数据库管理（单例）。init 按配置打开数据库，新建或升级在此时完成。
 */
public class SQLiteBasics {

    private static final SQLiteBasics instance = new SQLiteBasics();

    private BaseDatabase database;

    private SQLiteBasics() {
    }

    public static SQLiteBasics get() {
        return instance;
    }

    public void init(Context context, DatabaseConfig config) {
        // Using the application context keeps the helper from holding on to the caller's activity.
        database = new BaseDatabase(context.getApplicationContext(), config);
        database.getWritableDatabase();
    }
}
