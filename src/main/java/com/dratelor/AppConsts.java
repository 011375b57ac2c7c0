/*
 * Fixed paths under the external storage root: one base folder with log, capture, video and
 * download subfolders.
 */
package com.dratelor;

import android.os.Environment;

import java.io.File;

/**
 * 摄像头 SDK 用的本地目录（都以分隔符结尾，文件名直接拼在后面）
 */
public class AppConsts {

    /**
     * Built once when the class loads. The folders are not created here, and
     * CommonUtil.createDirectory can make them.
     */
    private static final String BASE_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "SovPlaySDK" + File.separator;

    /**
     * SDK 日志目录
     */
    public static final String LOG_PATH = BASE_PATH + "log" + File.separator;
    /**
     * 抓拍图片目录
     */
    public static final String CAPTURE_PATH = BASE_PATH + "capture" + File.separator;
    /**
     * 本地录像目录
     */
    public static final String VIDEO_PATH = BASE_PATH + "video" + File.separator;
    /**
     * 远程文件下载目录
     */
    public static final String DOWNLOAD_PATH = BASE_PATH + "download" + File.separator;
}
