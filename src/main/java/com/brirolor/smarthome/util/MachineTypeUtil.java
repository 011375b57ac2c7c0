/*
 * Sorts integer type codes into device families by fixed sets and inclusive ranges; e.g. 1002
 * counts as U9, and 2006 matches no family.
 */
package com.brirolor.smarthome.util;

/**
 * 按类型号区分主机和摄像头
 */
public class MachineTypeUtil {

    /**
     * 组网主机：Mini网关 1、红外主机 2、总线网关 4
     */
    public static boolean isHomeNet(int type) {
        return type == 1 || type == 2 || type == 4;
    }

    /**
     * U9 系列室内机 1000~1004
     */
    public static boolean isU9machine(int type) {
        // Both bounds are inclusive, so 1000 and 1004 match.
        return type >= 1000 && type <= 1004;
    }

    /**
     * 5000 系列室内机 2000~2005
     */
    public static boolean is5000machine(int type) {
        return type >= 2000 && type <= 2005;
    }

    /**
     * 普顺达摄像头 4000、4001
     */
    public static boolean isPuShunDa(int type) {
        return type == 4000 || type == 4001;
    }

    /**
     * 云视通摄像头 5000~5002
     */
    public static boolean isDratelor(int type) {
        return type >= 5000 && type <= 5002;
    }
}
