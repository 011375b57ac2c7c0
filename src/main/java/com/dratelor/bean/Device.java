/*
 * One camera device, holding its connection identifiers, its credentials and a channel list built
 * once in the constructor. The list is handed out as the field itself, so callers edit the
 * device's own channels.
 */
package com.dratelor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一台摄像设备：云视通号、账号密码和它的通道列表
 */
public class Device {

    /**
     * 设备IP，按IP直连时用；按云视通号连接时为空
     */
    private String ip;
    private int port;
    /**
     * 云视通号
     */
    private String fullNo;
    private String user;
    private String pwd;
    private boolean homeProduct;
    private int deviceType;
    private boolean isJFH;

    /**
     * 通道从1开始编号，列表下标 = 通道号 - 1
     */
    private List<Channel> channelList = new ArrayList<>();

    /**
     * The constructor makes channelCount channels in order. For example, a count of 3 gives
     * indexes 0, 1 and 2 with numbers 1, 2 and 3, each pointing back to this device. A zero or
     * negative count leaves the list empty. deviceType and isJFH are not set here, so they stay 0
     * and false until their setters run.
     */
    public Device(String ip, int port, String fullNo, String user, String pwd, boolean homeProduct, int channelCount) {
        this.ip = ip;
        this.port = port;
        this.fullNo = fullNo;
        this.user = user;
        this.pwd = pwd;
        this.homeProduct = homeProduct;
        for (int i = 0; i < channelCount; i++) {
            channelList.add(new Channel(this, i, i + 1));
        }
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getFullNo() {
        return fullNo;
    }

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }

    /**
     * Returns the field itself, not a copy.
     */
    public List<Channel> getChannelList() {
        return channelList;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setJFH(boolean isJFH) {
        this.isJFH = isJFH;
    }
}
