/*
 * Fan speed values for the AI fresh air device, each pairing a control value with a Chinese
 * display name through IKeyAndName.
 */
package com.brirolor.smarthome.enums.devicekey;

import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

/**
 * AI新风（类型 54）的风速控制值
 */
public enum AIFreshKey implements IKeyAndName {
    /**
     * Keys run from 0 to 2, and 0 means automatic rather than off.
     */
    SPEED_AUTO(0, "自动"),
    SPEED_LOW(1, "低速"),
    SPEED_HIGH(2, "高速");

    private final int key;
    private final String name;

    AIFreshKey(int key, String name) {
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
