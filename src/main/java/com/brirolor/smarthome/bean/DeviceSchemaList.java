/*
 * One V2 host result split into its room list and device list, where each device carries its own
 * roomId.
 */
package com.brirolor.smarthome.bean;

import java.util.List;

/**
 * V2 主机的房间列表和设备列表
 */
public class DeviceSchemaList {

    private List<ControlRoom> rooms;
    private List<DeviceSchema> devices;

    public List<ControlRoom> getRooms() {
        return rooms;
    }

    public List<DeviceSchema> getDevices() {
        return devices;
    }
}
