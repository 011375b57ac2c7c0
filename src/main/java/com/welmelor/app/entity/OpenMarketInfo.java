/*
 * Splash ad data, read-only; posturl is a relative path that needs a server prefix before it can
 * load.
 */
package com.welmelor.app.entity;

/**
 * 开屏广告（红包活动）：id 活动 id，url 点击后打开的链接，posturl 图片的相对路径
 */
public class OpenMarketInfo {

    private String id;
    private String url;
    private String posturl;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getPosturl() {
        return posturl;
    }
}
