/*
 * Describes one vehicle payment: plate, card number, car type id and description, park name, the
 * old and new dates, a payment state, the amount due and the amount paid, the charge time and the
 * owner's name. A no-argument constructor allows setter-based filling, and a twelve-argument
 * constructor takes its parameters in exactly the field declaration order. No method validates or
 * computes anything, so payMoney and payDeposit are kept as given and their difference is never
 * checked.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

/*
*车辆缴费记录
 */
public class CarPayRecord {
    // 车牌号
    private String plateNum;
    // 卡号
    private String cardNo;
    // 车辆类型
    private long carTypeId;
    // 车辆类型描述
    private String carType;
    // 停车场
    private String pname;
    // 当前时间
    private String oldDate;
    // 新的时间
    private String newDate;
    // 支付状态
    private int state;
    // 应付金额
    private double payMoney;
    // 实付金额
    private double payDeposit;
    // 缴费时间
    private String chargeTime;
    // 车主真实姓名
    private String realName;

    /**
     * Primitive fields start at their defaults (carTypeId 0, state 0, payMoney and payDeposit
     * 0.0), and the Strings start null.
     */
    public CarPayRecord() {
    }

    /**
     * Because the parameters mix long, int and double types, some slips fail to compile, but the
     * nine String parameters can still be swapped among themselves; oldDate and newDate are one
     * example.
     */
    public CarPayRecord(String plateNum, String cardNo, long carTypeId, String carType, String pname, String oldDate, String newDate, int state, double payMoney, double payDeposit, String chargeTime, String realName) {
        this.plateNum = plateNum;
        this.cardNo = cardNo;
        this.carTypeId = carTypeId;
        this.carType = carType;
        this.pname = pname;
        this.oldDate = oldDate;
        this.newDate = newDate;
        this.state = state;
        this.payMoney = payMoney;
        this.payDeposit = payDeposit;
        this.chargeTime = chargeTime;
        this.realName = realName;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public long getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(long carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getOldDate() {
        return oldDate;
    }

    public void setOldDate(String oldDate) {
        this.oldDate = oldDate;
    }

    public String getNewDate() {
        return newDate;
    }

    public void setNewDate(String newDate) {
        this.newDate = newDate;
    }

    /**
     * The meaning of the state number is not defined here; it is 0 until set.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public double getPayDeposit() {
        return payDeposit;
    }

    public void setPayDeposit(double payDeposit) {
        this.payDeposit = payDeposit;
    }

    public String getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    /**
     * Numbers print in Java's default form, so a due amount of 5 appears as payMoney=5.0 and state
     * appears unquoted, while Strings appear in single quotes.
     */
    @Override
    public String toString() {
        return "CarPayRecord{" +
                "plateNum='" + plateNum + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", carTypeId=" + carTypeId +
                ", carType='" + carType + '\'' +
                ", pname='" + pname + '\'' +
                ", oldDate='" + oldDate + '\'' +
                ", newDate='" + newDate + '\'' +
                ", state=" + state +
                ", payMoney=" + payMoney +
                ", payDeposit=" + payDeposit +
                ", chargeTime='" + chargeTime + '\'' +
                ", realName='" + realName + '\'' +
                '}';
    }
}
