/*
 * Holds a shorter parking record (park name and id, plate, entry and exit time, stay length and
 * exit image name) as seven Strings. It is built either through the seven-argument constructor or
 * through the empty one plus setters.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

//停车记录类
public class CarParkingRecord {
     private String parkName;
    // 车牌号
    private String plateId;
    // 停车场编号
    private String parkId;
    private String inTime;
    // 出场时间
    private String outTime;

    // 停车时长
    private String stopHours;
     private String outimagename;


    /**
     * Argument order is parkName, plateId, inTime, outTime, parkId, stopHours, outimagename, which
     * differs from the field order: parkId comes fifth, after both times. Every parameter is a
     * String, so a misplaced argument still compiles.
     */
    public CarParkingRecord(String parkName, String plateId, String inTime, String outTime, String parkId, String stopHours,String outimagename) {
        this.parkName = parkName;
        this.plateId = plateId;
        this.inTime = inTime;
        this.outTime = outTime;
        this.parkId = parkId;
        this.stopHours = stopHours;
        this.outimagename=outimagename;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getPlateId() {
        return plateId;
    }

    public void setPlateId(String plateId) {
        this.plateId = plateId;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    /**
     * The stay length is exposed as getStopTime and setStopTime and printed as stopTime, but it is
     * stored in the stopHours field.
     */
    public String getStopTime() {
        return stopHours;
    }

    public void setStopTime(String stopHours) {
        this.stopHours = stopHours;
    }

    public String getOutImageName() {
        return outimagename;
    }

    public void setOutImageName(String outimagename) {
        this.outimagename = outimagename;
    }


    @Override
    public String toString() {
        return "CarParkingRecord{" +
                "parkName='" + parkName + '\'' +
                ", plateId='" + plateId + '\'' +
                ", inTime='" + inTime + '\'' +
                ", outTime='" + outTime + '\'' +
                ", parkId='" + parkId + '\'' +
                ", stopTime='" + stopHours + '\'' +
                ", outImageName='" + outimagename + '\'' +
                '}';
    }

    /**
     * Leaves all seven fields null.
     */
    public CarParkingRecord() {
    }
}
