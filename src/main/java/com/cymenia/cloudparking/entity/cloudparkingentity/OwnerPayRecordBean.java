/*
 * Holds one owner payment record for a card renewal as seven strings, with no conversion or checks
 * on any of them.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

/**
 * 车主缴费记录（车卡续费）
 * payMethod：2 支付宝，3 微信，4 其他；payType：0 临时卡，1 月卡，2 年卡
 */
public class OwnerPayRecordBean {

    /**
     * The paid amount is text as delivered, so parse it before any arithmetic such as a sum over
     * records.
     */
    private String discountPrice;//实付金额
    private String plateId;//车牌号
    private String parkName;//停车场
    private String orderNum;//订单号
    private String payTime;//缴费时间
    /**
     * payMethod and payType are both text codes, so a monthly-card renewal paid by WeChat has
     * payMethod "3" and payType "1". Compare them as strings; nothing here rejects null or an
     * unlisted code.
     */
    private String payMethod;//支付方式
    private String payType;//车卡类型

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getPlateId() {
        return plateId;
    }

    public void setPlateId(String plateId) {
        this.plateId = plateId;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    @Override
    public String toString() {
        return "OwnerPayRecordBean{" +
                "discountPrice='" + discountPrice + '\'' +
                ", plateId='" + plateId + '\'' +
                ", parkName='" + parkName + '\'' +
                ", orderNum='" + orderNum + '\'' +
                ", payTime='" + payTime + '\'' +
                ", payMethod='" + payMethod + '\'' +
                ", payType='" + payType + '\'' +
                '}';
    }
}
