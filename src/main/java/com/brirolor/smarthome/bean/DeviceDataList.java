/*
 * Pairs a list of devices with a list of rooms. The setters keep the caller's list references, and
 * toString prints each list through its own toString, or null when unset.
 */
package com.brirolor.smarthome.bean;

import java.util.List;

public class DeviceDataList {

    private List<DeviceData> devices;
    private List<ControlRoom> rooms;

    public List<DeviceData> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceData> devices) {
        this.devices = devices;
    }

    public List<ControlRoom> getRooms() {
        return rooms;
    }

    public void setRooms(List<ControlRoom> rooms) {
        this.rooms = rooms;
    }

    @Override
    public String toString() {
        return "DeviceDataList{" +
                "devices=" + devices +
                ", rooms=" + rooms +
                '}';
    }
}
