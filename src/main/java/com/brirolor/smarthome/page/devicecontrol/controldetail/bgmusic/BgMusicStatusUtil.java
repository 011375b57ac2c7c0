/*
 * Rewrites a device's packed switch state in place so that each of its first three bytes falls in
 * the range documented below.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.bgmusic;

import com.brirolor.code.utils.ByteUtil;
import com.brirolor.smarthome.bean.ControlDevice;

/**
 * 背景音乐的状态：字节0 播放状态（0x20 播放，0x21 暂停），字节1 音量（0~100），字节2 播放模式（1~4，0 未知）
 */
public class BgMusicStatusUtil {

    /**
     * 把不合法的状态改成正常值：播放状态不明时为暂停，音量限制在 0~100，模式不在 1~4 时为 0
     */
    public static void checkToNormalStatus(ControlDevice controlDevice) {
        // Byte order comes from ByteUtil, and getInt must read the same order. Bytes are signed,
        // so e.g. a volume byte of 0xC8 (200) reads as -56 and is set to 0, not 100.
        byte[] bytes = ByteUtil.intToByte(controlDevice.getSwitchState());
        if (bytes[0] != 0x20 && bytes[0] != 0x21) {
            bytes[0] = 0x21;
        }
        if (bytes[1] < 0) {
            bytes[1] = 0;
        } else if (bytes[1] > 100) {
            bytes[1] = 100;
        }
        if (bytes[2] < 1 || bytes[2] > 4) {
            bytes[2] = 0;
        }
        controlDevice.setSwitchState(ByteUtil.getInt(bytes));
    }
}
