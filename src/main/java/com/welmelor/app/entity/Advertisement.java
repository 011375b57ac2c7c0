/*
 * One home banner ad: a relative image path and an optional link, both read-only.
 */
package com.welmelor.app.entity;

/**
 * 首页轮播广告
 */
public class Advertisement {

    /**
     * 广告图片（相对路径，前缀为图片服务器地址 idnName）
     */
    private String tableUrl;
    /**
     * 点击后打开的网页地址，为空时不可点击
     */
    private String linkUrl;

    public String getTableUrl() {
        return tableUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
