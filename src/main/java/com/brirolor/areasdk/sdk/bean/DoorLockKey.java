/*
 * Holds one door lock key record: the lock's devID, the key's own ID and type, and a text label.
 * All of them are stored without checks.
 */
package com.brirolor.areasdk.sdk.bean;

/**
 * 门锁钥匙
 */
public class DoorLockKey {
    /**
     * 门锁设备ID
     */
    private int devID;
    /**
     * 钥匙ID
     */
    private int keyID;
    /**
     * 钥匙类型
     */
    private int keyType;
    /**
     * 钥匙标签
     */
    private String keyLable;

    /**
     * devID names the lock the key belongs to, so keys from several locks can share one list and
     * still be told apart.
     */
    public int getDevID() {
        return devID;
    }

    public void setDevID(int devID) {
        this.devID = devID;
    }

    public int getKeyID() {
        return keyID;
    }

    public void setKeyID(int keyID) {
        this.keyID = keyID;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public String getKeyLable() {
        return keyLable;
    }

    public void setKeyLable(String keyLable) {
        this.keyLable = keyLable;
    }

    /**
     * A null keyLable prints as keyLable='null', because string concatenation turns null into the
     * text null.
     */
    @Override
    public String toString() {
        return "DoorLockKey{" +
                "devID=" + devID +
                ", keyID=" + keyID +
                ", keyType=" + keyType +
                ", keyLable='" + keyLable + '\'' +
                '}';
    }
}
