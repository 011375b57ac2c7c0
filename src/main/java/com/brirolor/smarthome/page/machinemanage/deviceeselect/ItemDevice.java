/*
 * Plain holder whose package-private fields can be set and read only within this package.
 */
package com.brirolor.smarthome.page.machinemanage.deviceeselect;

import com.brirolor.global.enums.MachineVersion;

/**
 * 添加设备页中可选的一种设备：图标、名称、类型号、通讯方式
 */
public class ItemDevice {

    int devImage;
    String devName;
    int devType;
    MachineVersion devVersion;
}
