package com.dratelor;

import java.io.File;

/**
 * 摄像头模块的通用工具
 */
public class CommonUtil {

    /**
     * 创建目录（含上级目录），已存在时不做任何事
     */
    public static void createDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
