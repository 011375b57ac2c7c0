/*
 * Set top box remote keys as pairs of code and display name through IKeyAndName, with codes 1 to
 * 13 and no gaps.
 */
package com.brirolor.smarthome.enums.devicekey;

import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

/**
 * 红外机顶盒（类型 4）的按键
 */
public enum InfraredTopBoxKey implements IKeyAndName {
    /**
     * The layout differs from InfraredTvKey: mute is 13 here but 7 on the TV, so a key code only
     * has meaning together with the device type.
     */
    POWER(1, "电源"),
    VOLUME_UP(2, "音量+"),
    VOLUME_DOWN(3, "音量-"),
    CHANNEL_UP(4, "频道+"),
    CHANNEL_DOWN(5, "频道-"),
    UP(6, "上"),
    DOWN(7, "下"),
    LEFT(8, "左"),
    RIGHT(9, "右"),
    OK(10, "确定"),
    BACK(11, "返回"),
    MENU(12, "菜单"),
    MUTE(13, "静音");

    private final int key;
    private final String name;

    InfraredTopBoxKey(int key, String name) {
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
