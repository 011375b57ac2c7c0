/*
 * Mutable parameter holder for editing a resident's profile, filled through its setters.
 */
package com.brirolor.mobileapi.pri;

/**
 * 修改住户信息的参数，为 null 的项不修改
 */
public class UpdateHouse {
    private String NickName;
    private String Mobile;
    /**
     * 0 保密，1 女，2 男
     */
    private String Gender;

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }
}
