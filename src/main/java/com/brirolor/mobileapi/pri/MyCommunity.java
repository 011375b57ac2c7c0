/*
 * Read-only community record; toString prints all three fields, and only ID and EqSerial have
 * getters.
 */
package com.brirolor.mobileapi.pri;

/**
 * 用户所在的小区，EqSerial 为小区门禁设备系列（0-3）
 */
public class MyCommunity {
    private String ID;
    private String Name;
    private int EqSerial;

    public String getID() {
        return ID;
    }

    public int getEqSerial() {
        return EqSerial;
    }

    @Override
    public String toString() {
        return "MyCommunity{" +
                "ID='" + ID + '\'' +
                ", Name='" + Name + '\'' +
                ", EqSerial=" + EqSerial +
                '}';
    }
}
