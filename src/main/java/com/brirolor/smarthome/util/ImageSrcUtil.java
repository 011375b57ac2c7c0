/*
 * Maps device codes to drawable resource ids for icons. One overload keys on a main type plus, for
 * main types 9 and 12 only, a sub type. The other keys on a single device type, using the same
 * codes that DeviceTypeUtil tests, and getMachineIcon keys on an equipment type. Each method
 * starts from 0 and returns it unchanged when no case matches, so 0 means no icon.
 */
package com.brirolor.smarthome.util;

import com.brirolor.smarthome.R;

public class ImageSrcUtil {

    public static int matchDeviceIconSrc(int deviceMainType, int alarmType) {
        // Stays 0 for main type 4, for any value outside 1 to 12, and for unlisted sub types under
        // 9 or 12.
        int imageSrc = 0;

        //新版设备模块
        switch (deviceMainType) {
            // Main type 1 gives the dome light icon, as single types 6 and 21 do. Main type 2
            // gives fresh air, like single types 25, 31, 38 and 54.
            case 1:
                imageSrc = R.drawable.protection_dome_light;
                break;
            case 2:
                imageSrc = R.drawable.fresh_air_system;
                break;
            case 3:
                imageSrc = R.drawable.protection_air_conditioning;
                break;
            // Main type 5 gives the socket icon, shared by single types 9, 47 and 48.
            case 5:
                imageSrc = R.drawable.socket;
                break;
            case 6:
                imageSrc = R.drawable.protection_curtain;
                break;
            // Main type 7 gives the lock icon, as single types 18, 33 and 57 do.
            case 7:
                imageSrc = R.drawable.lock;
                break;
            case 9:
                // Sub codes match the single-type overload, e.g. (9, 13) and type 13 both give the
                // smoke icon. 19 has an icon only here, and other codes such as 18 leave 0.
                switch (alarmType) {
                    case 11:
                        imageSrc = R.drawable.emergency_alarm;
                        break;
                    case 12:
                        imageSrc = R.drawable.infrared_induction;
                        break;
                    case 13:
                        imageSrc = R.drawable.smoke;
                        break;
                    case 14:
                        imageSrc = R.drawable.gas;
                        break;
                    case 15:
                        imageSrc = R.drawable.magnetic_door;
                        break;
                    case 16:
                        imageSrc = R.drawable.window_magnetic;
                        break;
                    case 17:
                        imageSrc = R.drawable.general_alarm;
                        break;
                    case 19:
                        imageSrc = R.drawable.ic_infrared_curtain;
                        break;
                    case 27:
                        imageSrc = R.drawable.call_police;
                        break;
                    case 101:
                        imageSrc = R.drawable.water;
                        break;
                    case 102:
                        imageSrc = R.drawable.siren;
                        break;
                    case 103:
                        imageSrc = R.drawable.co;
                        break;
                    // 104 is listed by isCannotControlAlarmDevice but not by isAlarmDevice.
                    case 104:
                        imageSrc = R.drawable.ic_manipulator;
                        break;
                }
                break;
            // Main types 8, 10 and 11 line up with single types 20 or 34, 52, and 46 or 55.
            case 8:
                imageSrc = R.drawable.scenario;
                break;
            case 10:
                imageSrc = R.drawable.music;
                break;
            case 11:
                imageSrc = R.drawable.floor_heating;
                break;
            case 12:
                // Only sub types 51 and 60 get the air monitor icon, so (12, 52) returns 0.
                if (alarmType == 51 || alarmType == 60) {
                    imageSrc = R.drawable.ic_air_monitor;
                }
                break;
        }

        return imageSrc;
    }

    /**
     * Several types share a drawable: 1, 8, 35, 36, 40, 49 and 53 all give
     * protection_air_conditioning, while 39 uses the separate air_conditioning drawable.
     */
    public static int matchDeviceIconSrc(int deviceType) {
        int imageSrc = 0;

        // Cases are not in numeric order, so check the whole switch before adding a type; a
        // repeated case label does not compile.
        switch (deviceType) {
            // The infrared ranges pair up: 2 and 41 give tv, 3 and 42 dvd, 4 and 43 set_top_box,
            // and 5, 44 and 45 icon_custom.
            case 1: {
                imageSrc = R.drawable.protection_air_conditioning;
                break;
            }
            case 2: {
                imageSrc = R.drawable.tv;
                break;
            }
            case 3: {
                imageSrc = R.drawable.dvd;
                break;
            }
            case 4: {
                imageSrc = R.drawable.set_top_box;
                break;
            }
            case 5: {
                imageSrc = R.drawable.icon_custom;
                break;
            }
            case 6: {
                imageSrc = R.drawable.protection_dome_light;
                break;
            }
            case 7: {
                imageSrc = R.drawable.dimmer;
                break;
            }
            case 8: {
                imageSrc = R.drawable.protection_air_conditioning;
                break;
            }
            case 10: {
                imageSrc = R.drawable.protection_curtain;
                break;
            }
            case 17: {
                imageSrc = R.drawable.general_alarm;
                break;
            }
            case 16: {
                imageSrc = R.drawable.window_magnetic;
                break;
            }
            case 15: {
                imageSrc = R.drawable.magnetic_door;
                break;
            }
            case 18: {
                imageSrc = R.drawable.lock;
                break;
            }
            case 14: {
                imageSrc = R.drawable.gas;
                break;
            }
            case 13: {
                imageSrc = R.drawable.smoke;
                break;
            }
            case 12: {
                imageSrc = R.drawable.infrared_induction;
                break;
            }
            case 11: {
                imageSrc = R.drawable.emergency_alarm;
                break;
            }
            case 9: {
                imageSrc = R.drawable.socket;
                break;
            }
            case 104: {
                imageSrc = R.drawable.ic_manipulator;
                break;
            }
            case 103: {
                imageSrc = R.drawable.co;
                break;
            }
            case 102: {
                imageSrc = R.drawable.siren;
                break;
            }
            case 101: {
                imageSrc = R.drawable.water;
                break;
            }

            // 31 and 25 fall through to the fresh air icon, which 38 and 54 also get in their own
            // cases.
            case 31:
            case 25: {
                imageSrc = R.drawable.fresh_air_system;
                break;
            }
            case 27: {
                imageSrc = R.drawable.call_police;
                break;
            }
            case 21: {
                imageSrc = R.drawable.protection_dome_light;
                break;
            }
            case 20: {
                imageSrc = R.drawable.scenario;
                break;
            }
            // 47 and 48 share the socket icon with type 9.
            case 48:
            case 47: {
                imageSrc = R.drawable.socket;
                break;
            }
            case 49:
            case 36:
            case 35:
            case 40: {
                imageSrc = R.drawable.protection_air_conditioning;
                break;
            }
            case 38: {
                imageSrc = R.drawable.fresh_air_system;
                break;
            }
            case 41: {
                imageSrc = R.drawable.tv;
                break;
            }
            case 42: {
                imageSrc = R.drawable.dvd;
                break;
            }
            case 43: {
                imageSrc = R.drawable.set_top_box;
                break;
            }
            case 44:
            case 45: {
                imageSrc = R.drawable.icon_custom;
                break;
            }
            case 34: {
                imageSrc = R.drawable.scenario;
                break;
            }
            case 33: {
                imageSrc = R.drawable.lock;
                break;
            }
            case 39: {
                imageSrc = R.drawable.air_conditioning;
                break;
            }
            // 46 and 55 share the floor heating icon.
            case 46:
            case 55: {
                imageSrc = R.drawable.floor_heating;
                break;
            }
            case 51: {
                imageSrc = R.drawable.ic_air_monitor;
                break;
            }
            case 57: {
                imageSrc = R.drawable.lock;
                break;
            }
            case 54: {
                imageSrc = R.drawable.fresh_air_system;
                break;
            }
            case 52: {
                imageSrc = R.drawable.music;
                break;
            }
            case 53: {
                imageSrc = R.drawable.protection_air_conditioning;
                break;
            }
        }
        // Unlisted types such as 19, 37 or 56 return 0. 37 counts as open-and-close in
        // DeviceTypeUtil yet has no icon.
        return imageSrc;
    }


    /**
     * Codes come in blocks: 1, 2 and 4, then 1000 to 1004, 2000 to 2005, 3000, 4000 to 4001 and
     * 5000 to 5002.
     */
    public static int getMachineIcon(int eqpType) {
        int resid = 0;
        switch (eqpType) {
            case 1:
                resid = R.drawable.mini_equi;
                break;
            case 2:
                resid = R.drawable.infr_equi;
                break;
            case 1000:
                resid = R.drawable.c_equi;
                break;
            case 1001:
                resid = R.drawable.q1_equi;
                break;
            case 1002:
                resid = R.drawable.z1_equi;
                break;
            case 1003:
                resid = R.drawable.w1_equi;
                break;
            case 1004:
                resid = R.drawable.w2_equi;
                break;
            case 2000:
                resid = R.drawable.equi_18b;
                break;
            case 2001:
                resid = R.drawable.equi_18f;
                break;
            // 2002 to 2005 reuse the icons of 1001 to 1004 in order, e.g. 2003 and 1002 both give
            // z1_equi.
            case 2002:
                resid = R.drawable.q1_equi;
                break;
            case 2003:
                resid = R.drawable.z1_equi;
                break;
            case 2004:
                resid = R.drawable.w1_equi;
                break;
            case 2005:
                resid = R.drawable.w2_equi;
                break;
            case 3000:
                resid = R.drawable.ai_cateye;
                break;
            case 4000:
                resid = R.drawable.came_720p;
                break;

            case 4001:
                resid = R.drawable.came_1080p;
                break;
            case 5000:
                resid = R.drawable.came_1080p1;
                break;
            case 5001:
                resid = R.drawable.came_1080p_h1;
                break;
            case 5002:
                resid = R.drawable.came_1080p_h2;
                break;
            case 4:
                resid = R.drawable.bus_equi;
                break;
            // Code 3 and any other unlisted code keep resid at 0.
            default:
                break;
        }
        return resid;
    }

}
