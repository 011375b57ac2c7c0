/*
 * Repair order with the reporter's details, up to three photos, the handling result and a status,
 * passed between screens through Serializable. zt is text, so ranges are checked as strings: "5"
 * is in the handled group "4" to "6".
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 报修单
 */
public class RepairsInfo implements Serializable {

    private String id;
    /**
     * 报修单号
     */
    private String orderbh;
    /**
     * 报修人、电话、报修地址、报修内容
     */
    private String uname;
    private String tel;
    private String bxdz;
    private String content;
    /**
     * 报修图片（相对路径）
     */
    private String image1;
    private String image2;
    private String image3;
    /**
     * 处理结果描述、处理结果图片（相对路径）
     */
    private String handleContent;
    private String handleImage;
    /**
     * 状态："1"~"3" 待处理，"4"~"6" 已处理
     */
    private String zt;

    public String getId() {
        return id;
    }

    public String getOrderbh() {
        return orderbh;
    }

    public String getUname() {
        return uname;
    }

    public String getTel() {
        return tel;
    }

    public String getBxdz() {
        return bxdz;
    }

    public String getContent() {
        return content;
    }

    public String getImage1() {
        return image1;
    }

    public String getImage2() {
        return image2;
    }

    public String getImage3() {
        return image3;
    }

    public String getHandleContent() {
        return handleContent;
    }

    public String getHandleImage() {
        return handleImage;
    }

    /**
     * A string, so compare it with equals; e.g. "2" is pending and "6" handled.
     */
    public String getZt() {
        return zt;
    }
}
