/*
 * One home function tile: name, optional remote logo, and a url whose form picks the action.
 */
package com.welmelor.app.entity;

/**
 * 首页功能模块（图标）
 */
public class FunModel {

    private String name;
    /**
     * 图标（相对路径，前缀为图片服务器地址 idnName），为空时用本地图标
     */
    private String logo;
    /**
     * 功能地址：FunModelEnum 中的一项、http(s) 网页地址或 "Housekeeping:小程序原始id"
     */
    private String url;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }
}
