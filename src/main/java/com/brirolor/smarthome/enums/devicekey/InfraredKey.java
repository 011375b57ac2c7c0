package com.brirolor.smarthome.enums.devicekey;

/**
 * 红外空调的固定按键（温度按键由温度算出：制冷 t℃ 为 t-14，制热 t℃ 为 t+1）
 */
public enum InfraredKey {
    AIR_CLOSE(1),
    AIR_WIND_SWEPT(32),
    AIR_WIND_SPEED(33),
    AIR_A(34),
    AIR_B(35);

    private final int key;

    InfraredKey(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
