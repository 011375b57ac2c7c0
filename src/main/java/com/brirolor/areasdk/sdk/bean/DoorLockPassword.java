/*
 * Holds one temporary door lock password record: the password text, how long and how many times it
 * may be used, a note and a status. Fields are stored unchecked.
 */
package com.brirolor.areasdk.sdk.bean;

/**
 * 门锁临时密码
 */
public class DoorLockPassword {
    /**
     * 门锁设备ID
     */
    private int devID;
    /**
     * 密码ID
     */
    private int pswID;
    /**
     * 密码
     */
    private String psw;
    /**
     * 有效时长(小时)
     */
    private float pswHour;
    /**
     * 可用次数
     */
    private int pswNum;
    /**
     * 备注
     */
    private String pswData;
    /**
     * 密码状态
     */
    private short pswStatus;

    public int getDevID() {
        return devID;
    }

    public void setDevID(int devID) {
        this.devID = devID;
    }

    public int getPswID() {
        return pswID;
    }

    public void setPswID(int pswID) {
        this.pswID = pswID;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    /**
     * pswHour is a float, so it can hold fractional hours such as 0.5 for thirty minutes.
     */
    public float getPswHour() {
        return pswHour;
    }

    public void setPswHour(float pswHour) {
        this.pswHour = pswHour;
    }

    public int getPswNum() {
        return pswNum;
    }

    /**
     * pswNum is a plain int with no lower bound checked here, so a zero or negative count is
     * stored as given.
     */
    public void setPswNum(int pswNum) {
        this.pswNum = pswNum;
    }

    public String getPswData() {
        return pswData;
    }

    public void setPswData(String pswData) {
        this.pswData = pswData;
    }

    /**
     * pswStatus is a short, unlike the int status of TimedTask and SceneLinkage, so a caller
     * holding an int must cast it.
     */
    public short getPswStatus() {
        return pswStatus;
    }

    public void setPswStatus(short pswStatus) {
        this.pswStatus = pswStatus;
    }

    @Override
    public String toString() {
        return "DoorLockPassword{" +
                "devID=" + devID +
                ", pswID=" + pswID +
                ", psw='" + psw + '\'' +
                ", pswHour=" + pswHour +
                ", pswNum=" + pswNum +
                ", pswData='" + pswData + '\'' +
                ", pswStatus=" + pswStatus +
                '}';
    }
}
