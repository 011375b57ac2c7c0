/*
 * Serializable, so a camera can be put into an Intent or Bundle. The id, type and login fields are
 * read-only here, while name, cid and the LAN ip can be changed.
 */
package com.brirolor.global.bean;

import java.io.Serializable;

/**
 * 监控摄像枪：cid 为摄像头 UID，type 为摄像头型号（4000、4001、5000~5002）；ip 为局域网搜索到的地址
 */
public class Camera implements Serializable {

    private String id;
    private String name;
    private String cid;
    /**
     * Stays 0 when nothing provides a type.
     */
    private int type;
    private String userName;
    private String passWord;
    private String ip;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
