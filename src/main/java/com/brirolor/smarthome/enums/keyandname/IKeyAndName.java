/*
 * Lets code read the numeric code and display name of any device key enum in the same way.
 */
package com.brirolor.smarthome.enums.keyandname;

/**
 * 设备的一个按键（功能）：按键值和显示名
 */
public interface IKeyAndName {

    int getKey();

    String getName();
}
