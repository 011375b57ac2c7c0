/*
 * Infrared air conditioner keys as pairs of code and display name through IKeyAndName; the codes
 * run without gaps from 1 to 35.
 */
package com.brirolor.smarthome.enums.devicekey;

import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

/**
 * 红外空调（类型 1）的按键：制冷 t℃ 为 t-14，制热 t℃ 为 t+1
 */
public enum InfraredAirKey implements IKeyAndName {
    CLOSE(1, "关机"),
    /**
     * Cooling codes follow t - 14, so 24℃ gives 24 - 14 = 10, matching COLD_24; 16 to 30℃ map to
     * codes 2 to 16.
     */
    COLD_16(2, "制冷16℃"),
    COLD_17(3, "制冷17℃"),
    COLD_18(4, "制冷18℃"),
    COLD_19(5, "制冷19℃"),
    COLD_20(6, "制冷20℃"),
    COLD_21(7, "制冷21℃"),
    COLD_22(8, "制冷22℃"),
    COLD_23(9, "制冷23℃"),
    COLD_24(10, "制冷24℃"),
    COLD_25(11, "制冷25℃"),
    COLD_26(12, "制冷26℃"),
    COLD_27(13, "制冷27℃"),
    COLD_28(14, "制冷28℃"),
    COLD_29(15, "制冷29℃"),
    COLD_30(16, "制冷30℃"),
    /**
     * Heating codes follow t + 1, so 24℃ gives 25, matching HOT_24; 16 to 30℃ map to codes 17 to
     * 31.
     */
    HOT_16(17, "制热16℃"),
    HOT_17(18, "制热17℃"),
    HOT_18(19, "制热18℃"),
    HOT_19(20, "制热19℃"),
    HOT_20(21, "制热20℃"),
    HOT_21(22, "制热21℃"),
    HOT_22(23, "制热22℃"),
    HOT_23(24, "制热23℃"),
    HOT_24(25, "制热24℃"),
    HOT_25(26, "制热25℃"),
    HOT_26(27, "制热26℃"),
    HOT_27(28, "制热27℃"),
    HOT_28(29, "制热28℃"),
    HOT_29(30, "制热29℃"),
    HOT_30(31, "制热30℃"),
    /**
     * CLOSE and these four keys use the same codes (1 and 32 to 35) as the fixed air conditioner
     * keys in InfraredKey.
     */
    WIND_SWEPT(32, "扫风"),
    WIND_SPEED(33, "风速"),
    A(34, "A"),
    B(35, "B");

    private final int key;
    private final String name;

    InfraredAirKey(int key, String name) {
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
