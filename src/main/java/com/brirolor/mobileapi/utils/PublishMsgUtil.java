package com.brirolor.mobileapi.utils;

import com.google.gson.JsonObject;

/**
 * 发给门口机的消息（JSON 文本）：Cmd 为命令，From 为发送者 ID
 */
public class PublishMsgUtil {

    public static final String CMD_UNLOCK = "Unlock";
    public static final String CMD_REBOOT = "Reboot";

    /**
     * 开锁消息
     *
     * @param securityId 保安 ID
     */
    public static String getUnlockMsg(String securityId) {
        return msg(CMD_UNLOCK, securityId);
    }

    /**
     * 重启消息
     *
     * @param securityId 保安 ID
     */
    public static String getRebootMsg(String securityId) {
        return msg(CMD_REBOOT, securityId);
    }

    /**
     * 重启消息（不带发送者，由服务器按令牌确定）
     */
    public static String getRebootMsg() {
        return msg(CMD_REBOOT, null);
    }

    /**
     * 猫眼远程拍照消息
     *
     * @param from 发送者账号
     */
    public static String getTakePhotoMsg(String from) {
        return msg("TakePhoto", from);
    }

    /**
     * 猫眼开始远程录像消息
     *
     * @param from 发送者账号
     */
    public static String getStartTakeVideoMsg(String from) {
        return msg("StartTakeVideo", from);
    }

    /**
     * 打开或关闭猫眼麦克风的消息，Data 为 "1" 打开、"0" 关闭
     *
     * @param from 发送者账号
     */
    public static String getCtrlMicMsg(String from, boolean open) {
        JsonObject msg = new JsonObject();
        msg.addProperty("Cmd", "CtrlMic");
        msg.addProperty("From", from);
        msg.addProperty("Data", open ? "1" : "0");
        return msg.toString();
    }

    /**
     * 经云对讲透传给门口机的开锁消息
     *
     * @param uid  发送者 ID
     * @param data 附加数据
     */
    public static String getTranslateMsg(String uid, String data) {
        JsonObject msg = new JsonObject();
        msg.addProperty("Cmd", CMD_UNLOCK);
        msg.addProperty("From", uid);
        msg.addProperty("Data", data);
        return msg.toString();
    }

    private static String msg(String cmd, String from) {
        JsonObject msg = new JsonObject();
        msg.addProperty("Cmd", cmd);
        if (from != null) {
            msg.addProperty("From", from);
        }
        return msg.toString();
    }
}
