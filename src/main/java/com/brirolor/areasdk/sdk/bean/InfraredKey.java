/*
 * Holds one infrared remote button placed at an x, y position and tied to its Remote through
 * remoteID. Like the other beans, it stores values unchecked and prints them in toString.
 */
package com.brirolor.areasdk.sdk.bean;

/**
 * 红外按键
 */
public class InfraredKey {
    /**
     * 按键ID
     */
    private int keyID;
    /**
     * 按键名称
     */
    private String keyName;
    /**
     * 按键类型
     */
    private int keyType;
    /**
     * 横坐标
     */
    private int x;
    /**
     * 纵坐标
     */
    private int y;
    /**
     * 所属遥控ID
     */
    private int remoteID;

    public int getKeyID() {
        return keyID;
    }

    public void setKeyID(int keyID) {
        this.keyID = keyID;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    /**
     * x and y are ints with no range checked, so negative or oversized positions are stored as
     * given.
     */
    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * remoteID is an int like Remote.getRemoteID, so keys can be grouped under their remote by
     * comparing the two values.
     */
    public int getRemoteID() {
        return remoteID;
    }

    public void setRemoteID(int remoteID) {
        this.remoteID = remoteID;
    }

    @Override
    public String toString() {
        return "InfraredKey{" +
                "keyID=" + keyID +
                ", keyName='" + keyName + '\'' +
                ", keyType=" + keyType +
                ", x=" + x +
                ", y=" + y +
                ", remoteID=" + remoteID +
                '}';
    }
}
