/*
 * Plain mutable holder with a setter for each field, so callers build each entry field by field.
 * Nothing here checks that machineType matches whichever of equipment or catEyeMachine is set, so
 * both may be null or both may be set.
 */
package com.brirolor.smarthome.bean;

import com.brirolor.global.bean.Equipment;
import com.brirolor.smartentryapi.entity.CatEyeMachine;

/**
 * 首页可选的一台“机器”：网关（equipment）或猫眼（catEyeMachine，machineType 为 3000）；
 * machineType 为 -1 表示“设备管理”入口
 */
public class Machine {

    private int machineType;
    private String name;
    /**
     * 网关的机身码，或猫眼的设备号
     */
    private String number;
    private Equipment equipment;
    private CatEyeMachine catEyeMachine;
    /**
     * Selection flag for the chooser. Setting it here does not clear it on other machines, so
     * keeping a single selected entry is the caller's job.
     */
    private boolean selected;

    public int getMachineType() {
        return machineType;
    }

    public void setMachineType(int machineType) {
        this.machineType = machineType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Equipment getEquipment() {
        return equipment;
    }

    public void setEquipment(Equipment equipment) {
        this.equipment = equipment;
    }

    public CatEyeMachine getCatEyeMachine() {
        return catEyeMachine;
    }

    public void setCatEyeMachine(CatEyeMachine catEyeMachine) {
        this.catEyeMachine = catEyeMachine;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
