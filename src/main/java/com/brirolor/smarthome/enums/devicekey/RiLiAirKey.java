/*
 * Mode values for the central air conditioner as pairs of code and display name through
 * IKeyAndName.
 */
package com.brirolor.smarthome.enums.devicekey;

import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

/**
 * 中央空调（类型 53）的模式值
 */
public enum RiLiAirKey implements IKeyAndName {
    /**
     * Modes run from 0 to 4 without gaps, so each key equals its ordinal(), with cooling at 0 and
     * fan only at 4.
     */
    MODE_COLD(0, "制冷"),
    MODE_HOT(1, "制热"),
    MODE_AUTO(2, "自动"),
    MODE_AREFACTION(3, "除湿"),
    MODE_WIND(4, "送风");

    private final int key;
    private final String name;

    RiLiAirKey(int key, String name) {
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
