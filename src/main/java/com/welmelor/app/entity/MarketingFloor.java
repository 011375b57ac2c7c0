/*
 * Marketing floor with setters for every field; idnName is not in the response and must be set
 * before the relative paths in viewPoses can become full image addresses. groupLogo decides
 * whether the floor is shown on the home page at all.
 */
package com.welmelor.app.entity;

import java.util.List;

/**
 * 商城首页的营销楼层：标题、副标题和最多四张图片（由 fastjson 解析，需有 setter）
 */
public class MarketingFloor {

    private String title;
    private String detail;
    /**
     * 楼层分组，首页只显示 "A" 组
     */
    private String groupLogo;
    /**
     * One entry per picture; each carries its own type and click target.
     */
    private List<ViewPoses> viewPoses;
    /**
     * 图片服务器地址（图片相对路径的前缀），不在返回数据中，由首页设置
     */
    private String idnName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getGroupLogo() {
        return groupLogo;
    }

    public void setGroupLogo(String groupLogo) {
        this.groupLogo = groupLogo;
    }

    public List<ViewPoses> getViewPoses() {
        return viewPoses;
    }

    public void setViewPoses(List<ViewPoses> viewPoses) {
        this.viewPoses = viewPoses;
    }

    public String getIdnName() {
        return idnName;
    }

    /**
     * Until this is called idnName stays null, so prefixed image paths have no server address.
     */
    public void setIdnName(String idnName) {
        this.idnName = idnName;
    }
}
