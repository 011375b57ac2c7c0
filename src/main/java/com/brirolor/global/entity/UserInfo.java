package com.brirolor.global.entity;

/**
 * 社区平台用户信息（登录返回）
 */
public class UserInfo {

    private String account;
    private String mobile;
    /**
     * 所在社区 id，为空表示未绑定社区
     */
    private String comId;
    /**
     * 首页类型："0" 原生首页，其他为 H5 首页
     */
    private String indexType;

    public String getAccount() {
        return account;
    }

    public String getMobile() {
        return mobile;
    }

    public String getComId() {
        return comId;
    }

    public String getIndexType() {
        return indexType;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "account='" + account + '\'' +
                ", mobile='" + mobile + '\'' +
                ", comId='" + comId + '\'' +
                ", indexType='" + indexType + '\'' +
                '}';
    }
}
