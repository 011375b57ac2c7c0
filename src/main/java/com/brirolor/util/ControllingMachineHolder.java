package com.brirolor.util;

import android.support.annotation.NonNull;

import com.brirolor.global.bean.Equipment;

/**
 * @Description: 单例  获取设备实例
 */
public class ControllingMachineHolder {

    private Equipment mEquipment;

    private ControllingMachineHolder() {
    }

    /**
     * 获取ControllingMachineHolder 实例
     *
     * @return holder
     */
    public static ControllingMachineHolder getInstance() {
        return Holder.controllingMachine;
    }

    /**
     * 配置 ControllingMachineHolder  设备实例
     *
     * @param equipment 设备
     */
    public void setEquipment(@NonNull Equipment equipment) {
        this.mEquipment = equipment;
    }

    /**
     * 移除 ControllingMachineHolder  设备实例
     */
    public void removeEquipment(){
        this.mEquipment = null;
    }

    /**
     * 获取ControllingMachineHolder  设备实例
     *
     * @return 设备实例
     */
    public Equipment getEquipment() {
        return this.mEquipment;
    }

    private static class Holder {
        private final static ControllingMachineHolder controllingMachine = new ControllingMachineHolder();
    }

}
