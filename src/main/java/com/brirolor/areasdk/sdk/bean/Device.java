/*
 * Mutable bean for one device and the room it sits in. Its setters store values without checks,
 * and its toString is meant for logging.
 */
package com.brirolor.areasdk.sdk.bean;

/**
 * 设备
 */
public class Device {
    /**
     * 设备ID
     */
    private int devID;
    /**
     * 设备单元码
     */
    private int unitCode;
    /**
     * 设备类型
     */
    private int devType;
    /**
     * 设备名称
     */
    private String name;
    /**
     * 所在房间ID
     */
    private short roomID;
    /**
     * 设备状态
     */
    private short status;

    public int getDevID() {
        return devID;
    }

    public void setDevID(int devID) {
        this.devID = devID;
    }

    public int getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(int unitCode) {
        this.unitCode = unitCode;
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
     * roomID is a short here, while Room.getRoomID returns an int, so matching a device to a Room
     * compares a widened short against an int.
     */
    public short getRoomID() {
        return roomID;
    }

    public void setRoomID(short roomID) {
        this.roomID = roomID;
    }

    /**
     * status is held as a short, while ControlDeviceCallBack and SearchSingleDeviceStatusCallBack
     * report status as an int, so storing one of those values here needs a cast.
     */
    public short getStatus() {
        return status;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "Device{" +
                "devID=" + devID +
                ", unitCode=" + unitCode +
                ", devType=" + devType +
                ", name='" + name + '\'' +
                ", roomID=" + roomID +
                ", status=" + status +
                '}';
    }
}
