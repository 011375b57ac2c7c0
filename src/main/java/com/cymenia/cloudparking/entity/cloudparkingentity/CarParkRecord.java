/*
 * Holds one vehicle parking record (plate, park, entry and exit images and times, stay length,
 * owner details, car type, remark and payment status), all as Strings. It can be filled field by
 * field through the no-argument constructor and setters, or in one step through the
 * sixteen-argument constructor. No method checks or derives any value, so stopHours, for example,
 * is stored as given rather than computed from inTime and outTime.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

public class CarParkRecord {
    // 车牌号
    private String plateId;
    // 停车场编号
    private String parkId;
    // 进场图片名
    private String inImageName;
    // 出场图片名
    private String outImageName;
    // 状态
    private String inOut;
    // 锁车状态
    private String lockStatus;
    // 入场时间
    private String inTime;
    // 出场时间
    private String outTime;
    /**
     * The park name sits beside parkId, but the two are set independently and nothing here keeps
     * them consistent.
     */
    private String parkName;
    // 停车时长
    private String stopHours;
    // 车主uid
    private String uid;
    // 车主电话
    private String phone;
    // 车主姓名
    private String name;
    // 车辆类型
    private String carType;
    private String remark;
    // 支付状态
    private String payStatus;

    /**
     * Leaves every field null, for records that are filled through setters one at a time.
     */
    public CarParkRecord() {
    }

    /**
     * Argument order is not field order: stopHours comes thirteenth, after uid, phone and name,
     * not after parkName. Because all sixteen parameters are Strings, a misplaced argument still
     * compiles and lands in the wrong field; passing the stay length ninth, for example, stores it
     * as parkName.
     */
    public CarParkRecord(String plateId, String parkId, String inImageName, String outImageName, String inOut, String lockStatus, String inTime, String outTime, String parkName, String uid, String phone, String name, String stopHours,String carType,String remark,String payStatus) {
        this.plateId = plateId;
        this.parkId = parkId;
        this.inImageName = inImageName;
        this.outImageName = outImageName;
        this.inOut = inOut;
        this.lockStatus = lockStatus;
        this.inTime = inTime;
        this.outTime = outTime;
        this.parkName = parkName;
        this.uid = uid;
        this.phone = phone;
        this.name = name;
        this.stopHours = stopHours;
        this.carType=carType;
        this.remark=remark;
        this.payStatus=payStatus;
    }

    public String getPlateId() {
        return plateId;
    }

    public void setPlateId(String plateId) {
        this.plateId = plateId;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getInImageName() {
        return inImageName;
    }

    public void setInImageName(String inImageName) {
        this.inImageName = inImageName;
    }

    public String getOutImageName() {
        return outImageName;
    }

    public void setOutImageName(String outImageName) {
        this.outImageName = outImageName;
    }

    /**
     * Returns the stored status text unchanged; the class puts no limit on which values inOut,
     * lockStatus or payStatus may hold.
     */
    public String getInOut() {
        return inOut;
    }

    public void setInOut(String inOut) {
        this.inOut = inOut;
    }

    public String getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(String lockStatus) {
        this.lockStatus = lockStatus;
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

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStopHours() {
        return stopHours;
    }

    public void setStopHours(String stopHours) {
        this.stopHours = stopHours;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * Lists all sixteen fields in declaration order, each in single quotes, so a null shows as
     * 'null'.
     */
    @Override
    public String toString() {
        return "CarParkRecord{" +
                "plateId='" + plateId + '\'' +
                ", parkId='" + parkId + '\'' +
                ", inImageName='" + inImageName + '\'' +
                ", outImageName='" + outImageName + '\'' +
                ", inOut='" + inOut + '\'' +
                ", lockStatus='" + lockStatus + '\'' +
                ", inTime='" + inTime + '\'' +
                ", outTime='" + outTime + '\'' +
                ", parkName='" + parkName + '\'' +
                ", uid='" + uid + '\'' +
                ", phone='" + phone + '\'' +
                ", name='" + name + '\'' +
                ", stopHours='" + stopHours + '\'' +
                ", carType='" + carType + '\'' +
                ", remark='" + remark + '\'' +
                ", payStatus='" + payStatus + '\'' +
                '}';
    }
}
