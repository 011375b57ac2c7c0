/*
 * Resident account model. Only account, password, nickName and defaultRoomId can be changed after
 * it is built; every other field is read-only.
 */
package com.brirolor.mobileapi.pub;

/**
 * 住户（房屋账号）信息
 */
public class House {
    private String id;
    private String account;
    /**
     * Plain-text password as held in memory; toString leaves it out.
     */
    private String password;
    private String nickName;
    private String mobile;
    private String headImage;
    /**
     * 默认房屋 RoomId
     */
    private String defaultRoomId;
    /**
     * true 为已审核
     */
    private boolean audited;
    /**
     * 物业联系电话
     */
    private String coTel;
    /**
     * 与业主的关系，0 为业主
     */
    private int relation;
    /**
     * 0 保密，1 女，2 男
     */
    private int gender;

    /**
     * getID and getId return the same field, so either name reads the same value.
     */
    public String getID() {
        return id;
    }

    /**
     * 与 getID 相同（新账号的调用方用这个名字）
     */
    public String getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Account and password setters let a caller fill a House for sending, as with the registration
     * and login flows.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getDefaultRoomId() {
        return defaultRoomId;
    }

    public void setDefaultRoomId(String defaultRoomId) {
        this.defaultRoomId = defaultRoomId;
    }

    public boolean isAudited() {
        return audited;
    }

    public String getCoTel() {
        return coTel;
    }

    public int getRelation() {
        return relation;
    }

    /**
     * An int here, unlike the String Gender in UpdateHouse.
     */
    public int getGender() {
        return gender;
    }

    /**
     * Prints id, account, nickName, mobile, headImage, defaultRoomId and audited; password, coTel,
     * relation and gender are left out.
     */
    @Override
    public String toString() {
        return "House{" +
                "id='" + id + '\'' +
                ", account='" + account + '\'' +
                ", nickName='" + nickName + '\'' +
                ", mobile='" + mobile + '\'' +
                ", headImage='" + headImage + '\'' +
                ", defaultRoomId='" + defaultRoomId + '\'' +
                ", audited=" + audited +
                '}';
    }
}
