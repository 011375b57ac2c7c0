/*
 * Holds a notice's id, title, content and publish time; the fields have no accessors.
 */
package com.welmelor.app.entity;

/**
 * 物业公告
 */
public class CommunityNotice {

    private String id;
    private String title;
    private String content;
    /**
     * 发布时间
     */
    private String createTime;
}
