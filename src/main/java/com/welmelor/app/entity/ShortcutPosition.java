/*
 * One home shortcut: title, subtitle, relative icon path and a posUrl that is either an enum key
 * or a web address.
 */
package com.welmelor.app.entity;

/**
 * 首页的一个捷径
 */
public class ShortcutPosition {

    private String posName;
    /**
     * 副标题
     */
    private String posDetail;
    /**
     * 图标（相对路径，前缀为图片服务器地址 idnName）
     */
    private String posLogo;
    /**
     * 捷径地址：ShortcutModelEnum 中的一项或 http(s) 网页地址
     */
    private String posUrl;

    public String getPosName() {
        return posName;
    }

    public String getPosDetail() {
        return posDetail;
    }

    public String getPosLogo() {
        return posLogo;
    }

    public String getPosUrl() {
        return posUrl;
    }
}
