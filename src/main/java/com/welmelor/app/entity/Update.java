/*
 * Update check result with every field a string; aleve "1" forces the update, and appvr holds a
 * version code as text, so it must be parsed before comparing it with an int.
 */
package com.welmelor.app.entity;

/**
 * 版本更新信息
 */
public class Update {

    /**
     * 新版本号（versionCode）
     */
    private String appvr;
    /**
     * 安装包下载地址
     */
    private String vurl;
    /**
     * 更新内容
     */
    private String vcontent;
    /**
     * 更新级别："0" 可选，"1" 强制
     */
    private String aleve;

    public String getAppvr() {
        return appvr;
    }

    public String getVurl() {
        return vurl;
    }

    public String getVcontent() {
        return vcontent;
    }

    public String getAleve() {
        return aleve;
    }
}
