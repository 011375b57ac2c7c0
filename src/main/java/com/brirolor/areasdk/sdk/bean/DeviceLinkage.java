/*
 * Holds one device linkage record, which pairs a device and a trigger status with a scene ID under
 * its own linkageID. Values are stored as given and printed by toString.
 */
package com.brirolor.areasdk.sdk.bean;

/**
 * 设备联动
 */
public class DeviceLinkage {
    /**
     * 联动ID
     */
    private int linkageID;
    /**
     * 设备ID
     */
    private int devID;
    /**
     * 触发联动的设备状态
     */
    private int devStatus;
    /**
     * 联动的场景ID
     */
    private int sceneID;

    public int getLinkageID() {
        return linkageID;
    }

    /**
     * Nothing here ties linkageID to devID or checks either one for uniqueness.
     */
    public void setLinkageID(int linkageID) {
        this.linkageID = linkageID;
    }

    public int getDevID() {
        return devID;
    }

    public void setDevID(int devID) {
        this.devID = devID;
    }

    public int getDevStatus() {
        return devStatus;
    }

    public void setDevStatus(int devStatus) {
        this.devStatus = devStatus;
    }

    public int getSceneID() {
        return sceneID;
    }

    public void setSceneID(int sceneID) {
        this.sceneID = sceneID;
    }

    /**
     * Fields print in declaration order, e.g. DeviceLinkage{linkageID=1, devID=5, devStatus=1,
     * sceneID=2}.
     */
    @Override
    public String toString() {
        return "DeviceLinkage{" +
                "linkageID=" + linkageID +
                ", devID=" + devID +
                ", devStatus=" + devStatus +
                ", sceneID=" + sceneID +
                '}';
    }
}
