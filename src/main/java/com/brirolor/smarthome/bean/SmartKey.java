/*
 * Read-only key code and learned flag of one infrared key; it has no setters.
 */
package com.brirolor.smarthome.bean;

/**
 * 红外设备的一个按键及它是否已学习
 */
public class SmartKey {

    private int key;
    private boolean learned;

    public int getKey() {
        return key;
    }

    public boolean isLearned() {
        return learned;
    }
}
