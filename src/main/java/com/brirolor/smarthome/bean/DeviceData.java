/*
 * Read-only device entry whose roomId is a String, unlike ControlDevice's int roomId.
 */
package com.brirolor.smarthome.bean;

/**
 * DeviceDataList 中的一个设备
 */
public class DeviceData {

    private String id;
    private String name;
    private String roomId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * All three fields are quoted, so id='null' means the key was missing, not that the field was
     * empty.
     */
    @Override
    public String toString() {
        return "DeviceData{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", roomId='" + roomId + '\'' +
                '}';
    }
}
