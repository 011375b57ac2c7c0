/*
 * Data for the mine page: support phone, counts of expiring red packets and coupons, and the
 * relative H5 paths in LinkUrlsBean.
 */
package com.welmelor.app.entity;

/**
 * 我的页面概要
 */
public class UserSummmary {

    /**
     * 客服电话
     */
    private String tel;
    private LinkUrlsBean linkUrls;
    /**
     * 将到期的红包数
     */
    private String expireRedpocket;
    /**
     * 将到期的优惠券数
     */
    private String expireCoupon;

    public String getTel() {
        return tel;
    }

    public LinkUrlsBean getLinkUrls() {
        return linkUrls;
    }

    /**
     * Counts arrive as strings, e.g. "3", and must be parsed before they can be used as numbers.
     */
    public String getExpireRedpocket() {
        return expireRedpocket;
    }

    public String getExpireCoupon() {
        return expireCoupon;
    }

    /**
     * 我的页面用到的 H5 页面（相对于 H5 服务器的路径）
     */
    public static class LinkUrlsBean {
        /**
         * 收货地址
         */
        private String address;
        /**
         * 消息
         */
        private String message;
        /**
         * 推荐有礼
         */
        private String recommend;

        public String getAddress() {
            return address;
        }

        public String getMessage() {
            return message;
        }

        public String getRecommend() {
            return recommend;
        }
    }
}
