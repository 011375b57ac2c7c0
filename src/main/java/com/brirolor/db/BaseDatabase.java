/*
 * Opens a SQLite database named and versioned by a DatabaseConfig; it creates no tables itself and
 * passes version upgrades to the config's listener.
 */
package com.brirolor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 按 DatabaseConfig 打开的 SQLite 数据库。版本升高时交给配置里的升级监听处理。
 */
public class BaseDatabase extends SQLiteOpenHelper {

    private final DatabaseConfig config;

    public BaseDatabase(Context context, DatabaseConfig config) {
        // An unset name is null, which SQLiteOpenHelper treats as an in-memory database, and the
        // version must be at least 1.
        super(context, config.getDbName(), null, config.getDbVersion());
        this.config = config;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 新建的库不带表，表由使用方自己创建
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (config.getOnSQLiteUpgradeListener() != null) {
            // The listener receives this helper, not the raw db, and with no listener nothing is
            // migrated.
            config.getOnSQLiteUpgradeListener().onUpgrade(this, oldVersion, newVersion);
        }
    }
}
