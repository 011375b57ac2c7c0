/*
 * Mutable bean for one alarm or security device, keyed by devID, with plain getters and setters
 * and a toString that lists all four fields.
 */
package com.brirolor.areasdk.sdk.bean;

/**
 * 报警安防设备
 */
public class AlarmDevice {
    /**
     * 设备ID
     */
    private int devID;
    /**
     * 进入延时
     */
    private int intoDelay;
    /**
     * 报警延时
     */
    private int alarmDelay;
    /**
     * 报警类型
     */
    private int alarmType;

    public int getDevID() {
        return devID;
    }

    /**
     * Setters store values as given, with no range checks, so any int is accepted.
     */
    public void setDevID(int devID) {
        this.devID = devID;
    }

    public int getIntoDelay() {
        return intoDelay;
    }

    public void setIntoDelay(int intoDelay) {
        this.intoDelay = intoDelay;
    }

    public int getAlarmDelay() {
        return alarmDelay;
    }

    public void setAlarmDelay(int alarmDelay) {
        this.alarmDelay = alarmDelay;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    /**
     * Fields print by name in declaration order, e.g. AlarmDevice{devID=3, intoDelay=0,
     * alarmDelay=10, alarmType=1}.
     */
    @Override
    public String toString() {
        return "AlarmDevice{" +
                "devID=" + devID +
                ", intoDelay=" + intoDelay +
                ", alarmDelay=" + alarmDelay +
                ", alarmType=" + alarmType +
                '}';
    }
}
