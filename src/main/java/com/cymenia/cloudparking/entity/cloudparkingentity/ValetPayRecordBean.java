/*
 * Holds one valet payment record as ten strings, adding the plate number and payment method to the
 * order fields, with no conversion of any value.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

/**
 * 代客缴费记录
 * zffs（支付方式）：2 支付宝，3 微信，4 其他
 */
public class ValetPayRecordBean {

    /**
     * The paid amount is text and must be parsed before any sum across records.
     */
    private String discountPrice;//实付金额
    /**
     * placeOrder carries the payment time, not an order reference; the order number is in orderBH.
     */
    private String placeOrder;//缴费时间
    private String parkName;//停车场
    private String plateId;//车牌号
    private String inTime;//入场时间
    private String outTime;//出场时间
    /**
     * atTime is the parked duration and getTime the billed duration; the accessor for the latter
     * is getGetTime.
     */
    private String atTime;//停车时长
    private String getTime;//计费时长
    private String orderBH;//订单编号
    /**
     * zffs is a text code, so a WeChat payment arrives as "3" and must be compared as a string.
     * Null or an unlisted code passes through unchecked.
     */
    private String zffs;//支付方式

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getPlaceOrder() {
        return placeOrder;
    }

    public void setPlaceOrder(String placeOrder) {
        this.placeOrder = placeOrder;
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

    public String getOrderBH() {
        return orderBH;
    }

    public void setOrderBH(String orderBH) {
        this.orderBH = orderBH;
    }

    public String getZffs() {
        return zffs;
    }

    public void setZffs(String zffs) {
        this.zffs = zffs;
    }

    @Override
    public String toString() {
        // Prints all ten fields in declaration order.
        return "ValetPayRecordBean{" +
                "discountPrice='" + discountPrice + '\'' +
                ", placeOrder='" + placeOrder + '\'' +
                ", parkName='" + parkName + '\'' +
                ", plateId='" + plateId + '\'' +
                ", inTime='" + inTime + '\'' +
                ", outTime='" + outTime + '\'' +
                ", atTime='" + atTime + '\'' +
                ", getTime='" + getTime + '\'' +
                ", orderBH='" + orderBH + '\'' +
                ", zffs='" + zffs + '\'' +
                '}';
    }
}
