/*
 * Describes one infrared gateway by its IP and id string together with the list of remotes
 * attached to it.
 */
package com.brirolor.areasdk.sdk.bean;

import java.util.List;

/**
 * 红外网关
 */
public class InfraredGateway {

    /**
     * IP
     */
    private String ip;
    /**
     * 网关id
     */
    private String num;

    /**
     * Starts as null until setRemoteList is called; the getter returns this same list object.
     */
    private List<Remote> remoteList;

    public String getIp() {
        return ip;
    }

    public String getNum() {
        return num;
    }

    public List<Remote> getRemoteList() {
        return remoteList;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setRemoteList(List<Remote> remoteList) {
        this.remoteList = remoteList;
    }

    @Override
    public String toString() {
        // The list part is printed through List.toString, which calls toString on each Remote.
        return "InfraredGateway{" +
                "ip='" + ip + '\'' +
                ", num='" + num + '\'' +
                ", remoteList=" + remoteList +
                '}';
    }
}
