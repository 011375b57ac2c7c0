/*
 * Plain data holder for one row of the device list: a type number and a display name.
 */
package com.brirolor.smarthome.page.machinemanage.machinelist;

/**
 * 设备管理列表的一行：类型号和名称
 */
public class MachineItemBean {

    public int machineType;
    public String name;
}
