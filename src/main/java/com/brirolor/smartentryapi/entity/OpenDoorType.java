/*
 * Result of SmartEntryApi.getOpenDoorMode, filled from the keys QRcode and Randoms. Either flag
 * stays false when its key is absent.
 */
package com.brirolor.smartentryapi.entity;

/**
 * 开门方式：二维码开门、随机密码开门
 */
public class OpenDoorType {

    private boolean QRcode;
    private boolean Randoms;

    public void setQRcode(boolean QRcode) {
        this.QRcode = QRcode;
    }

    public void setRandoms(boolean randoms) {
        Randoms = randoms;
    }

    public boolean isQRcode() {
        return QRcode;
    }

    public boolean isRandoms() {
        return Randoms;
    }
}
