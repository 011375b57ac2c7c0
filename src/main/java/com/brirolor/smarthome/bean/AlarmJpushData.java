/*
 * Single-field push payload; epNum stays null when the key is absent.
 */
package com.brirolor.smarthome.bean;

/**
 * 设备报警推送的数据：epNum 为报警主机的机身码
 */
public class AlarmJpushData {

    private String epNum;

    public String getEpNum() {
        return epNum;
    }
}
