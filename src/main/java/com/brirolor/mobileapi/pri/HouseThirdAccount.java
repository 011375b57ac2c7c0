/*
 * Read-only third-party account record; toString prints every field, including the raw AccountJson
 * text.
 */
package com.brirolor.mobileapi.pri;

/**
 * 住户绑定的第三方账号，ThirdType 为第三方平台类型
 */
public class HouseThirdAccount {
    private String ID;
    private String HouseID;
    private int ThirdType;
    private String AccountID;
    private String AccountJson;

    public int getThirdType() {
        return ThirdType;
    }

    public String getAccountID() {
        return AccountID;
    }

    public String getAccountJson() {
        return AccountJson;
    }

    @Override
    public String toString() {
        return "HouseThirdAccount{" +
                "ID='" + ID + '\'' +
                ", HouseID='" + HouseID + '\'' +
                ", ThirdType=" + ThirdType +
                ", AccountID='" + AccountID + '\'' +
                ", AccountJson='" + AccountJson + '\'' +
                '}';
    }
}
