/*
 * Holds the cloud intercom login fields set by the caller. Only account and passWord have getters;
 * the two yzxOpen fields can be written but not read back here.
 */
package com.brirolor.call;

/**
 * 云对讲账号配置，登录后由调用方填好，转成 JSON 交给 CloudCallService.initConfig
 */
public class Account {
    /**
     * All four fields start as null until their setters run.
     */
    private String account;
    private String passWord;
    private String yzxOpenName;
    private String yzxOpenPwd;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * CloudCall.connect() 用它作为连接平台的密码（token）
     */
    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setYzxOpenName(String yzxOpenName) {
        this.yzxOpenName = yzxOpenName;
    }

    public void setYzxOpenPwd(String yzxOpenPwd) {
        this.yzxOpenPwd = yzxOpenPwd;
    }
}
