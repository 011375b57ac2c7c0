/*
 * Holds one host found on the local network, as passed to SearchMachineCallBack and
 * WifiConnectCallBack.onConnectOk. Its number, IP and name are kept as strings and its type as an
 * int.
 */
package com.brirolor.areasdk.sdk.bean;

/**
 * 局域网主机
 */
public class Machine {
    /**
     * 主机编号
     */
    private String num;
    /**
     * IP
     */
    private String ip;
    /**
     * 主机名称
     */
    private String name;
    /**
     * 主机类型
     */
    private int machineType;
    /**
     * 硬件型号
     */
    private String hardCode;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getIp() {
        return ip;
    }

    /**
     * The IP is plain text and is neither parsed nor validated here, so any string, including
     * null, is accepted.
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMachineType() {
        return machineType;
    }

    public void setMachineType(int machineType) {
        this.machineType = machineType;
    }

    public String getHardCode() {
        return hardCode;
    }

    public void setHardCode(String hardCode) {
        this.hardCode = hardCode;
    }

    /**
     * String fields are quoted, so an empty name prints as name='' and a null one as name='null'.
     */
    @Override
    public String toString() {
        return "Machine{" +
                "num='" + num + '\'' +
                ", ip='" + ip + '\'' +
                ", name='" + name + '\'' +
                ", machineType=" + machineType +
                ", hardCode='" + hardCode + '\'' +
                '}';
    }
}
