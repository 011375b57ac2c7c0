/*
 * Fresh air control values, pairing each code with a display name through IKeyAndName.
 */
package com.brirolor.smarthome.enums.devicekey;

import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

/**
 * 新风（类型 25）的控制值
 */
public enum FreshKey implements IKeyAndName {
    /**
     * 0 turns the device off and 1 to 3 are rising speeds, so each key equals its ordinal, unlike
     * AIFreshKey where 0 means automatic.
     */
    CLOSE(0, "关闭"),
    SPEED_LOW(1, "低速"),
    SPEED_MIDDLE(2, "中速"),
    SPEED_HIGH(3, "高速");

    private final int key;
    private final String name;

    FreshKey(int key, String name) {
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
