/*
 * Profile of the signed-in user. SessionCache turns it to and from JSON with Gson, so the field
 * names are the stored keys, and renaming one loses that value in existing caches.
 */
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
    private String id;
    private String nickName;
    private String headImage;
    /**
     * 所在社区名称
     */
    private String communityName;
    /**
     * 性别："0" 保密，"1" 女，"2" 男
     */
    private String gender;
    /**
     * 绑定的房间 id
     */
    private String roomId;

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

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getCommunityName() {
        return communityName;
    }

    /**
     * Setters exist only for the nickname, head image, gender and room id; the other fields are
     * read-only.
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public String toString() {
        // Prints only the account, mobile, community id and home-page type, and leaves out the
        // names, image, gender and room.
        return "UserInfo{" +
                "account='" + account + '\'' +
                ", mobile='" + mobile + '\'' +
                ", comId='" + comId + '\'' +
                ", indexType='" + indexType + '\'' +
                '}';
    }
}
