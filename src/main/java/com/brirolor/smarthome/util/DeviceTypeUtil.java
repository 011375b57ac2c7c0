/*
 * Answers questions about devices and converts between device beans. It checks whether a
 * DeviceSchema lists a property named switch or position, and whether a numeric device type falls
 * in one of several hard-coded groups. It also turns SDK Device objects into ControlDevice beans.
 * The type groups overlap: 10 is a double-set, open-and-close and percent device, and 1 to 5 count
 * as both function and infrared devices.
 */
package com.brirolor.smarthome.util;

import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.Property;

import java.util.ArrayList;
import java.util.List;

public class DeviceTypeUtil {

    /**
     * 以下用于判断属性
     */

    public static boolean isCanOpenAndCloseDevice(DeviceSchema deviceSchema) {
        if (deviceSchema == null) {
            return false;
        }
        List<Property> propertyList = deviceSchema.getProperties();
        if (propertyList != null) {
            for (Property property : propertyList) {
                // This is the same test as isHaveSwitchProperty, so both give the same answer for
                // any schema. A property with a null name throws here.
                if (property.getName().equals("switch")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isHavePositionProperty(DeviceSchema deviceSchema) {
        if (deviceSchema == null) {
            return false;
        }
        List<Property> propertyList = deviceSchema.getProperties();
        if (propertyList == null) {
            return false;
        } else {
            for (Property property : propertyList) {
                if (property.getName().equals("position")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isHaveSwitchProperty(DeviceSchema deviceSchema) {
        if (deviceSchema == null) {
            return false;
        }
        List<Property> propertyList = deviceSchema.getProperties();
        if (propertyList == null) {
            return false;
        } else {
            for (Property property : propertyList) {
                if (property.getName().equals("switch")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     *  以下用于判断类型
     */

    public static boolean isAlarmDevice(int type) {
        // Covers 11 to 17, 27 and 101 to 103. 104 is not included, though
        // isCannotControlAlarmDevice lists it.
        return (type >= 11 && type <= 17) || type == 27 || (type >= 101 && type <= 103);
    }

    public static boolean isCannotControlAlarmDevice(int type) {
        // Among the alarm types, 12 and 15 to 17 are not listed, so this returns false for them.
        return type == 11 || type == 13 || type == 14 || type == 27 || type == 102 || type == 103 || type == 101 || type == 104;
    }

    public static boolean isDoorLockDevice(int type) {
        return type == 18 || type == 33;
    }

    public static boolean isDoubleSetDevice(int devicetype) {
        return devicetype == 6 || devicetype == 10 || devicetype == 55;
    }

    public static boolean isEnvironmentDevice(int devicetype) {
        return devicetype == 51;
    }

    public static boolean isFunctionDevice(int type) {
        return (type >= 1 && type <= 5) || type == 25 || type == 52 || type == 53 || type == 54;
    }

    public static boolean isInfraredDevice(int devicetype) {
        // Shares 1 to 5 with isFunctionDevice; 40 to 45 appear only here.
        return (devicetype >= 1 && devicetype <= 5) || (devicetype >= 40 && devicetype <= 45);
    }

    public static boolean isOpenAndCloseDevice(int devicetype) {
        // 47 and 48 are also the types that getControlParams sends with outlet-style keys.
        return devicetype == 6 || devicetype == 9 || devicetype == 21 || devicetype == 47
                || devicetype == 48 || devicetype == 37 || devicetype == 10;
    }

    public static boolean isPercentDevice(int devicetype) {
        return devicetype == 7 || devicetype == 10;
    }

    public static List<ControlDevice> deviceToControlDevice(List<Device> devices) {
        // A null list gives null rather than an empty list, and an empty list gives an empty one.
        if (devices == null) {
            return null;
        }
        List<ControlDevice> controlDeviceList = new ArrayList<>();
        for (Device device : devices) {
            ControlDevice controlDevice = new ControlDevice();
            // The numeric id becomes a string, e.g. 42 becomes "42", and the device status becomes
            // the switch state.
            controlDevice.setId(String.valueOf(device.getDevID()));
            controlDevice.setRoomId(device.getRoomID());
            controlDevice.setName(device.getName());
            controlDevice.setUnitCode(device.getUnitCode());
            controlDevice.setType(device.getDevType());
            controlDevice.setSwitchState(device.getStatus());
            controlDeviceList.add(controlDevice);
        }
        return controlDeviceList;
    }

    public static ControlDevice deviceToControlDevice(Device device) {
        // Unlike the list version there is no null check, so a null device throws at the first
        // getter.
        ControlDevice controlDevice = new ControlDevice();
        controlDevice.setId(String.valueOf(device.getDevID()));
        controlDevice.setRoomId(device.getRoomID());
        controlDevice.setName(device.getName());
        controlDevice.setUnitCode(device.getUnitCode());
        controlDevice.setType(device.getDevType());
        controlDevice.setSwitchState(device.getStatus());
        return controlDevice;
    }
}
