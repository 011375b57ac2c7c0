/*
 * DVD remote keys as pairs of code and display name through IKeyAndName, with codes 1 to 12 and no
 * gaps.
 */
package com.brirolor.smarthome.enums.devicekey;

import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

/**
 * 红外DVD（类型 3）的按键
 */
public enum InfraredDvdKey implements IKeyAndName {
    /**
     * Codes only mean something for this device type: 3 is pause here, but it is volume up on the
     * TV and volume down on the set top box.
     */
    POWER(1, "电源"),
    PLAY(2, "播放"),
    PAUSE(3, "暂停"),
    STOP(4, "停止"),
    PREVIOUS(5, "上一曲"),
    NEXT(6, "下一曲"),
    FORWARD(7, "快进"),
    REWIND(8, "快退"),
    VOLUME_UP(9, "音量+"),
    VOLUME_DOWN(10, "音量-"),
    MUTE(11, "静音"),
    EJECT(12, "出仓");

    private final int key;
    private final String name;

    InfraredDvdKey(int key, String name) {
        this.key = key;
        this.name = name;
    }

    @Override
    public int getKey() {
        return key;
    }

    @Override
    public String getName() {
        return name;
    }
}
