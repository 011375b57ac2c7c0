/*
 * Bulletin summary item filled in by Gson, matching each field by its exact capitalised name.
 * Renaming a field silently leaves it null.
 */
package com.brirolor.smartentryapi.entity;

/**
 * 小区公告摘要
 */
public class AfficheReleaseView {

    private String Title;
    /**
     * 摘要
     */
    private String Summary;
    /**
     * 发布时间，格式 yyyy-MM-dd HH:mm:ss
     */
    private String ReleaseTime;

    public String getTitle() {
        return Title;
    }

    public String getSummary() {
        return Summary;
    }

    public String getReleaseTime() {
        return ReleaseTime;
    }
}
