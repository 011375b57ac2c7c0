/*
 * Mutable, Serializable record of one sub-device under a host, with a getter and setter for each
 * field. toString prints only id, type, name, unitCode, roomId and switchState, so the core
 * parameters and control_url never appear in its output.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * 主机下的一个子设备（局域网或服务器查到的），控制页之间用它传递设备状态
 */
public class ControlDevice implements Serializable {

    private String id;
    private int type;
    private String name;
    /**
     * unitCode and roomId are ints here, while DeviceData keeps roomId as a String, so moving a
     * value between the two needs parsing.
     */
    private int unitCode;
    private int roomId;
    /**
     * 设备状态，不同类型的设备按各自的格式打包在这个值里
     */
    private int switchState;
    private int coreParamType;
    /**
     * coreParamvalue has a lowercase v. Its accessors are getCoreParamvalue and setCoreParamvalue,
     * and any mapping based on field names must use the same spelling.
     */
    private int coreParamvalue;
    /**
     * 服务器给出的控制地址
     */
    private String control_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(int unitCode) {
        this.unitCode = unitCode;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getSwitchState() {
        return switchState;
    }

    /**
     * The packed value is stored as given; no range or format check happens here.
     */
    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public int getCoreParamType() {
        return coreParamType;
    }

    public void setCoreParamType(int coreParamType) {
        this.coreParamType = coreParamType;
    }

    public int getCoreParamvalue() {
        return coreParamvalue;
    }

    public void setCoreParamvalue(int coreParamvalue) {
        this.coreParamvalue = coreParamvalue;
    }

    public String getControl_url() {
        return control_url;
    }

    public void setControl_url(String control_url) {
        this.control_url = control_url;
    }

    /**
     * Null name or id prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "ControlDevice{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", unitCode=" + unitCode +
                ", roomId=" + roomId +
                ", switchState=" + switchState +
                '}';
    }
}
