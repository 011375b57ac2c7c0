/*
 * Converts server gateway Equipment and cat-eye records into the Machine objects used on the home
 * screen, keeping each source record attached to its Machine. It also classifies a gateway as old
 * or new by its device number through the area SDK.
 */
package com.brirolor.smarthome.util;

import com.brirolor.areasdk.util.AreaUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smartentryapi.entity.CatEyeMachine;
import com.brirolor.smarthome.bean.Machine;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关、猫眼转成首页的 Machine，以及新老主机的区分
 */
public class MachineUtil {

    /**
     * Copies the type id, name and number in list order; expects a non-null list, and an empty one
     * gives an empty result.
     */
    public static List<Machine> gatewayListToMachine(List<Equipment> gatewayList) {
        List<Machine> machines = new ArrayList<>();
        for (Equipment equipment : gatewayList) {
            Machine machine = new Machine();
            machine.setMachineType(equipment.getDtid());
            machine.setName(equipment.getDevice_name());
            machine.setNumber(equipment.getDevice_num());
            machine.setEquipment(equipment);
            machines.add(machine);
        }
        return machines;
    }

    /**
     * 猫眼的类型为 3000，编号为设备号
     */
    public static List<Machine> catEyeListToMachine(List<CatEyeMachine> catEyeList) {
        List<Machine> machines = new ArrayList<>();
        for (CatEyeMachine catEyeMachine : catEyeList) {
            Machine machine = new Machine();
            // A fixed type that none of the MachineTypeUtil checks match.
            machine.setMachineType(3000);
            machine.setName(catEyeMachine.getDeviceName());
            machine.setNumber(catEyeMachine.getDeviceId());
            machine.setCatEyeMachine(catEyeMachine);
            machines.add(machine);
        }
        return machines;
    }

    /**
     * Shortcut that reads the device number from the Equipment.
     */
    public static boolean isOldMachine(Equipment equipment) {
        return isOldMachine(equipment.getDevice_num());
    }

    /**
     * 老主机：机身码不以 E1、E2、E3 开头（与局域网 SDK 的区分相同）
     */
    public static boolean isOldMachine(String num) {
        return AreaUtil.isNotEPrefixed(num);
    }
}
