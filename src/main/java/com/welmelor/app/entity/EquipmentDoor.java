/*
 * One door access device: its number, display name and the talk name used on calls, all read-only.
 */
package com.welmelor.app.entity;

/**
 * 门禁设备
 */
public class EquipmentDoor {

    /**
     * 设备编号
     */
    private String equipmentNum;
    /**
     * 设备名称
     */
    private String equipmentName;
    /**
     * 对讲名称（呼叫方）
     */
    private String talkName;

    public String getEquipmentNum() {
        return equipmentNum;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public String getTalkName() {
        return talkName;
    }
}
