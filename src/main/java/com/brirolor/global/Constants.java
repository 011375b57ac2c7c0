package com.brirolor.global;

import android.os.Environment;

/**
 * 全局常量
 */
public class Constants {

    /**
     * 安装包下载目录（DownloadService 在此目录下创建下载文件）
     */
    public static final String DOWNLOAD_PATH =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();

    /**
     * 下载完成后安装的安装包（下载时的文件名为 "XJZNPT.apk"）
     */
    public static final String DOWNLOAD_INSTALL_PATH = DOWNLOAD_PATH + "/XJZNPT.apk";
}
