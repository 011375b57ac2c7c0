/*
 * TV remote keys as pairs of code and display name through IKeyAndName, with codes 1 to 14 and no
 * gaps.
 */
package com.brirolor.smarthome.enums.devicekey;

import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

/**
 * 红外电视（类型 2）的按键
 */
public enum InfraredTvKey implements IKeyAndName {
    /**
     * Here the direction keys are 8 to 11 and OK is 12, while the set top box uses 6 to 9 and 10,
     * so codes cannot be shared between the two enums.
     */
    POWER(1, "电源"),
    SOURCE(2, "信号源"),
    VOLUME_UP(3, "音量+"),
    VOLUME_DOWN(4, "音量-"),
    CHANNEL_UP(5, "频道+"),
    CHANNEL_DOWN(6, "频道-"),
    MUTE(7, "静音"),
    UP(8, "上"),
    DOWN(9, "下"),
    LEFT(10, "左"),
    RIGHT(11, "右"),
    OK(12, "确定"),
    BACK(13, "返回"),
    MENU(14, "菜单");

    private final int key;
    private final String name;

    InfraredTvKey(int key, String name) {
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
