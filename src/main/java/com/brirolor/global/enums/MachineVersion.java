package com.brirolor.global.enums;

/**
 * 主机的通讯方式
 */
public enum MachineVersion {
    /**
     * ZigBee 无线
     */
    MACHINEVERSION_ZIGBEE,
    /**
     * 485 总线
     */
    MACHINEVERSION_485,
    /**
     * 云台摄像头
     */
    MACHINEVERSION_YUNTAI,
    /**
     * 半球摄像头
     */
    MACHINEVERSION_BANQIU,
    /**
     * WiFi
     */
    MACHINEVERSION_WIFI
}
