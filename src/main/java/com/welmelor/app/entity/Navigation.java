/*
 * One bottom tab: label, a type string that picks the page, two icon states, and a url that only
 * the "h5" type uses.
 */
package com.welmelor.app.entity;

/**
 * 首页底部导航栏的一项
 */
public class Navigation {

    /**
     * 名称
     */
    private String name;
    /**
     * 类型（对应的页面）："home" 首页、"door" 门禁、"smarthome" 智能家居、"mine" 我的、"h5" 网页
     */
    private String type;
    /**
     * 图标（未选中）
     */
    private String icon;
    /**
     * 图标（选中）
     */
    private String selectIcon;
    /**
     * 网页地址（type 为 "h5" 时）
     */
    private String url;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public String getSelectIcon() {
        return selectIcon;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Quotes every string field, so a missing value prints as, e.g., type='null'.
        return "Navigation{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", icon='" + icon + '\'' +
                ", selectIcon='" + selectIcon + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
