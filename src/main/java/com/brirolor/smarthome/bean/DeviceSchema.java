/*
 * Read-only description of one device reported by a V2 host. It has only getters, so its fields
 * are filled from outside, and it is Serializable so that lists of it can be stored in a Bundle.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;
import java.util.List;

/**
 * V2 主机的设备描述：classify 为设备大类，properties 为设备的各个属性及当前值
 */
public class DeviceSchema implements Serializable {

    private String id;
    private String name;
    private int classify;
    private String roomId;
    /**
     * Each Property holds its own current value, and Property is also Serializable, which this
     * object needs when it goes into a Bundle.
     */
    private List<Property> properties;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getClassify() {
        return classify;
    }

    public String getRoomId() {
        return roomId;
    }

    public List<Property> getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        // The properties part prints through Property.toString, which shows only each name and
        // value.
        return "DeviceSchema{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", classify=" + classify +
                ", roomId='" + roomId + '\'' +
                ", properties=" + properties +
                '}';
    }
}
