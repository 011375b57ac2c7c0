/*
 * Serializable, so a whole gateway can be put into an Intent or Bundle. Every field has a getter
 * and a setter, and the dtid constructor builds an entry with only its host type set.
 */
package com.brirolor.global.bean;

import java.io.Serializable;

/**
 * 智能家居主机（网关）：服务器返回的字段名即接口的字段名；areaIP 为局域网搜索到的 IP，只在本地使用
 */
public class Equipment implements Serializable {

    private String id;
    /**
     * 机身码
     */
    private String device_num;
    /**
     * 控制密码
     */
    private String device_pwd;
    private String device_name;
    /**
     * 硬件码
     */
    private String device_code;
    /**
     * 主机类型
     */
    private int dtid;
    private String areaIP;

    /**
     * Leaves dtid at 0 and every string null until the setters fill them.
     */
    public Equipment() {
    }

    /**
     * Used when only the host type is known; for example, new Equipment(2) gives dtid 2 with all
     * strings null.
     */
    public Equipment(int dtid) {
        this.dtid = dtid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDevice_num() {
        return device_num;
    }

    public void setDevice_num(String device_num) {
        this.device_num = device_num;
    }

    public String getDevice_pwd() {
        return device_pwd;
    }

    public void setDevice_pwd(String device_pwd) {
        this.device_pwd = device_pwd;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_code() {
        return device_code;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public int getDtid() {
        return dtid;
    }

    public void setDtid(int dtid) {
        this.dtid = dtid;
    }

    public String getAreaIP() {
        return areaIP;
    }

    public void setAreaIP(String areaIP) {
        this.areaIP = areaIP;
    }

    @Override
    public String toString() {
        // Lists the id, number, name, code, type and LAN IP but not device_pwd, so the control
        // password stays out of this text.
        return "Equipment{" +
                "id='" + id + '\'' +
                ", device_num='" + device_num + '\'' +
                ", device_name='" + device_name + '\'' +
                ", device_code='" + device_code + '\'' +
                ", dtid=" + dtid +
                ", areaIP='" + areaIP + '\'' +
                '}';
    }
}
