/*
 * Holds one valet-payment order as ten strings covering the lot, entry and exit times, durations,
 * charge plan and amounts, with no parsing or checks.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

/**
 * 代客缴费订单
 */
public class ValetGetOrderBean {

    private String orderNum;//订单号
    private String parkName;//停车场
    /**
     * inTime and outTime stay as the text delivered; nothing here derives atTime from them.
     */
    private String inTime;//入场时间
    private String outTime;//出场时间
    /**
     * atTime (time parked) and getTime (time billed) are separate values, both kept as text.
     */
    private String atTime;//停车时长
    /**
     * Because the field is named getTime, its accessors are getGetTime and setGetTime, and the
     * bean property name is getTime.
     */
    private String getTime;//计费时长
    private String orderTime;//下单时间
    private String chargePlan;//收费方案
    /**
     * payCharge and discountPrice are both text amounts. The reduction is their difference once
     * parsed, e.g. 20.00 − 15.00 = 5.00.
     */
    private String payCharge;//应付金额
    private String discountPrice;//实付金额

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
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

    public String getAtTime() {
        return atTime;
    }

    public void setAtTime(String atTime) {
        this.atTime = atTime;
    }

    public String getGetTime() {
        return getTime;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getChargePlan() {
        return chargePlan;
    }

    public void setChargePlan(String chargePlan) {
        this.chargePlan = chargePlan;
    }

    public String getPayCharge() {
        return payCharge;
    }

    public void setPayCharge(String payCharge) {
        this.payCharge = payCharge;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    @Override
    public String toString() {
        // Lists all ten fields in declaration order.
        return "ValetGetOrderBean{" +
                "orderNum='" + orderNum + '\'' +
                ", parkName='" + parkName + '\'' +
                ", inTime='" + inTime + '\'' +
                ", outTime='" + outTime + '\'' +
                ", atTime='" + atTime + '\'' +
                ", getTime='" + getTime + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", chargePlan='" + chargePlan + '\'' +
                ", payCharge='" + payCharge + '\'' +
                ", discountPrice='" + discountPrice + '\'' +
                '}';
    }
}
