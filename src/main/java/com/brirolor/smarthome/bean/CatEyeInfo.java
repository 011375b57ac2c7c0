/*
 * Read-only result of adding or editing a cat eye. Unlike CatEyeMachine, it carries no account or
 * online state.
 */
package com.brirolor.smarthome.bean;

/**
 * 添加或修改猫眼后服务器返回的猫眼信息
 */
public class CatEyeInfo {

    private String cateyeId;
    private String deviceId;
    private String deviceName;

    public String getCateyeId() {
        return cateyeId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
