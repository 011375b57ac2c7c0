/*
 * Carries a park id, a plate number and a time as a simple bean; ParkId is a primitive long, so it
 * reads 0 until set, while the two Strings read null.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

public class CarInfo2 {
    private long ParkId;
    private String PlateNum;
    private String Time;

    public long getParkId() {
        return ParkId;
    }

    public void setParkId(long parkId) {
        ParkId = parkId;
    }

    public String getPlateNum() {
        return PlateNum;
    }

    public void setPlateNum(String plateNum) {
        PlateNum = plateNum;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    @Override
    public String toString() {
        return "CarInfo2{" +
                "ParkId=" + ParkId +
                ", PlateNum='" + PlateNum + '\'' +
                ", Time='" + Time + '\'' +
                '}';
    }
}
