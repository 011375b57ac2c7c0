/*
 * Plain mutable holder that pairs an EnvironmentLinkage with the detecting device's name and the
 * scene's name. Every field starts null and is set through its setter without checks.
 */
package com.brirolor.smarthome.page.machinemanage.environmentlinkage;

import com.brirolor.areasdk.sdk.bean.EnvironmentLinkage;

/**
 * 列表中的一条环境联动：联动本身，以及检测设备和情景的名称
 */
public class EnvLinkageBean {

    private EnvironmentLinkage environmentLinkage;
    private String deviceName;
    private String sceneName;

    public EnvironmentLinkage getEnvironmentLinkage() {
        return environmentLinkage;
    }

    public void setEnvironmentLinkage(EnvironmentLinkage environmentLinkage) {
        this.environmentLinkage = environmentLinkage;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }
}
