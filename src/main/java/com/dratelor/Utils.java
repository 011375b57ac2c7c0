/*
 * A static, writable capture folder that starts as AppConsts.CAPTURE_PATH.
 */
package com.dratelor;

/**
 * 摄像头页面用到的配置
 */
public class Utils {

    public static class Config {

        /**
         * 截图保存目录（以分隔符结尾，文件名直接拼在后面）
         */
        public static String dirPath = AppConsts.CAPTURE_PATH;
    }
}
