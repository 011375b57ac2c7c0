/*
 * Holds one infrared remote: its ID, device type, name and the room it sits in, as listed by
 * SearchInfraredCallBack.
 */
package com.brirolor.areasdk.sdk.bean;

/**
 * 红外遥控
 */
public class Remote {
    /**
     * 遥控ID
     */
    private int remoteID;
    /**
     * 遥控设备类型
     */
    private int devType;
    /**
     * 遥控名称
     */
    private String name;
    /**
     * 所在房间ID
     */
    private short roomID;

    /**
     * remoteID is the value that InfraredKey.getRemoteID refers back to.
     */
    public int getRemoteID() {
        return remoteID;
    }

    public void setRemoteID(int remoteID) {
        this.remoteID = remoteID;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * roomID is a short, like Device.getRoomID, while Room.getRoomID is an int, so comparing
     * against a Room widens this value.
     */
    public short getRoomID() {
        return roomID;
    }

    public void setRoomID(short roomID) {
        this.roomID = roomID;
    }

    @Override
    public String toString() {
        return "Remote{" +
                "remoteID=" + remoteID +
                ", devType=" + devType +
                ", name='" + name + '\'' +
                ", roomID=" + roomID +
                '}';
    }
}
