/*
 * Holds the values BaseDatabase reads when it opens the database: the file name, the schema
 * version and the callback run on upgrade.
 */
package com.brirolor.db;

/**
 * 数据库配置：库名、版本号和升级监听。
 * builder() 返回的就是配置本身，各 set 方法可链式调用，设置完即可交给 SQLiteBasics.init。
 */
public class DatabaseConfig {

    private String dbName;
    /**
     * Defaults to 1, so a config without setDbVersion still passes SQLiteOpenHelper's version
     * check; the name and the listener default to null.
     */
    private int dbVersion = 1;
    private OnSQLiteUpgradeListener onSQLiteUpgradeListener;

    public static DatabaseConfig builder() {
        return new DatabaseConfig();
    }

    public DatabaseConfig setDbName(String dbName) {
        this.dbName = dbName;
        return this;
    }

    public DatabaseConfig setDbVersion(int dbVersion) {
        this.dbVersion = dbVersion;
        return this;
    }

    public DatabaseConfig setOnSQLiteUpgradeListener(OnSQLiteUpgradeListener onSQLiteUpgradeListener) {
        this.onSQLiteUpgradeListener = onSQLiteUpgradeListener;
        return this;
    }

    public String getDbName() {
        return dbName;
    }

    public int getDbVersion() {
        return dbVersion;
    }

    public OnSQLiteUpgradeListener getOnSQLiteUpgradeListener() {
        return onSQLiteUpgradeListener;
    }

    /**
     * 数据库版本升高时回调
     */
    public interface OnSQLiteUpgradeListener {
        /**
         * Called from BaseDatabase.onUpgrade with the helper itself and the stored and requested
         * versions, for example 1 and 2 after raising setDbVersion to 2.
         */
        void onUpgrade(BaseDatabase database, int oldVersion, int newVersion);
    }
}
