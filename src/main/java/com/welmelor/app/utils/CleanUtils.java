/*
 * Empties the internal cache, external cache and files directories by recursing through each one,
 * deleting everything inside while keeping the directories themselves.
 */
package com.welmelor.app.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除本应用的数据
 */
public class CleanUtils {

    /**
     * 清除内部缓存、外部缓存和 files 目录下的文件，数据库保留。
     * SharedPreferences 不在这里删，由各自的 SessionCache.logout 清理。
     */
    public static void cleanDataExceptDb(Context context) {
        deleteFilesIn(context.getCacheDir());
        // The external cache is skipped unless external storage is mounted; a null from
        // getExternalCacheDir is also ignored by deleteFilesIn.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteFilesIn(context.getExternalCacheDir());
        }
        deleteFilesIn(context.getFilesDir());
    }

    /**
     * 删除目录下的所有文件和子目录，目录本身保留
     */
    private static void deleteFilesIn(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A subdirectory is emptied first because File.delete removes only empty directories;
            // its own delete follows on the next line, and failed deletes are not reported.
            if (file.isDirectory()) {
                deleteFilesIn(file);
            }
            file.delete();
        }
    }
}
