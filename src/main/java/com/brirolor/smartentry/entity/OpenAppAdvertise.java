/*
 * Read-only home-screen function entry with a name and an icon URL.
 */
package com.brirolor.smartentry.entity;

/**
 * 首页的应用广告（功能按钮）：Name 名称，FileURL 图标地址
 */
public class OpenAppAdvertise {

    private String Name;
    private String FileURL;

    public String getName() {
        return Name;
    }

    public String getFileURL() {
        return FileURL;
    }
}
