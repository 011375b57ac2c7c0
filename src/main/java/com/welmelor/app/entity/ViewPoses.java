/*
 * One picture in a marketing floor; type decides which other field is the click target. E.g. type
 * "2" uses comdityId with comdityPlid, type "3" uses linkUrl, type "4" has no target, and type "5"
 * uses storeid with comdityPlid. Every field has a setter so fastjson can fill it.
 */
package com.welmelor.app.entity;

/**
 * 营销楼层中的一张图片及点击后打开的商城页面（由 fastjson 解析，需有 setter）
 */
public class ViewPoses {

    /**
     * 类型："1" 活动，"2" 商品，"3" 链接，"4" 无，"5" 店铺
     */
    private String type;
    /**
     * 活动 id（类型 "1"）
     */
    private String id;
    /**
     * 商品 id 和商品所属商家 id（类型 "2"，"5" 用商家 id）
     */
    private String comdityId;
    /**
     * Merchant id, used by both type "2" and type "5".
     */
    private String comdityPlid;
    /**
     * 网页地址（类型 "3"）
     */
    private String linkUrl;
    /**
     * 店铺 id（类型 "5"）
     */
    private String storeid;
    /**
     * 图片（相对路径，前缀为图片服务器地址 idnName）
     */
    private String tableUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComdityId() {
        return comdityId;
    }

    public void setComdityId(String comdityId) {
        this.comdityId = comdityId;
    }

    public String getComdityPlid() {
        return comdityPlid;
    }

    public void setComdityPlid(String comdityPlid) {
        this.comdityPlid = comdityPlid;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getStoreid() {
        return storeid;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public String getTableUrl() {
        return tableUrl;
    }

    public void setTableUrl(String tableUrl) {
        this.tableUrl = tableUrl;
    }
}
