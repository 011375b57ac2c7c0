/*
 * Holds the app-wide control mode flag and maps negative error codes from the local-network SDK to
 * messages shown to the user.
 */
package com.brirolor.smarthome.util;

/**
 * 局域网控制的公共状态与错误信息
 */
public class SmartHomeAreaUtil {

    /**
     * 当前控制方式：0 外网（服务器），1 局域网
     */
    public static int currentNetMode = 0;

    /**
     * 局域网 SDK 的错误码转成提示文字
     */
    public static String getErrMsg(int errCode) {
        // Codes without a case, such as -4 or -12, fall to the default text, which includes the
        // code; e.g. -4 gives 操作失败(-4).
        switch (errCode) {
            case -1:
                return "连接超时";
            case -2:
                return "控制密码错误";
            case -3:
                return "参数错误";
            case -5:
                return "已存在";
            case -6:
                return "设备不存在";
            case -7:
                return "设备离线";
            case -8:
                return "情景不存在";
            case -9:
                return "数据丢失";
            case -10:
                return "设备编号错误";
            case -11:
                return "数据长度错误";
            case -13:
                return "主设备已被其他设备关联成从设备";
            case -14:
                return "从设备已被其他设备关联";
            case -15:
                return "临时密码数量达到上限";
            case -16:
                return "名字长度错误";
            default:
                return "操作失败(" + errCode + ")";
        }
    }
}
