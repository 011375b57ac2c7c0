package com.brirolor.smartentryapi.entity;

/**
 * 猫眼设备
 */
public class CatEyeMachine {

    private String account;
    private String cateyeId;
    private String deviceId;
    private String deviceName;
    private boolean online;
}
