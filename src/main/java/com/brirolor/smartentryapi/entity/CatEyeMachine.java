/*
 * Read-only holder for a cat-eye device: its account, two ids, display name and online flag. There
 * are no setters, so the values only arrive through deserialization.
 */
package com.brirolor.smartentryapi.entity;

import java.io.Serializable;

/**
 * 猫眼设备
 */
public class CatEyeMachine implements Serializable {

    private String account;
    private String cateyeId;
    private String deviceId;
    private String deviceName;
    private boolean online;

    public String getAccount() {
        return account;
    }

    public String getCateyeId() {
        return cateyeId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isOnline() {
        return online;
    }
}
