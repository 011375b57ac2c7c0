/*
 * Holds one parking order row for the payment history list: order number, fee in fen, creation and
 * payment times, state and payment type.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

/**
 * 停车订单（缴费记录列表显示用）
 * Total_Fee 单位为分；State：1 未支付，2 已支付，3 已完成；PaymentType：0 现金，1 支付宝，2 微信
 */
public class ParkingRecordOrderView {

    private String No;//订单号
    /**
     * Total_Fee 350 shows as 3.50 after dividing by 100.
     */
    private int Total_Fee;//金额（分）
    private String CreateTime;//下单时间
    /**
     * State and PaymentType are raw ints that the caller maps to labels. A paid WeChat order
     * arrives as State 2 and PaymentType 2, while an unset int reads as 0, which for PaymentType
     * is the cash code.
     */
    private int State;//订单状态
    private int PaymentType;//支付方式
    private String Time;//支付时间

    public String getNo() {
        return No;
    }

    public void setNo(String No) {
        this.No = No;
    }

    public int getTotal_Fee() {
        return Total_Fee;
    }

    public void setTotal_Fee(int Total_Fee) {
        this.Total_Fee = Total_Fee;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public int getState() {
        return State;
    }

    public void setState(int State) {
        this.State = State;
    }

    public int getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(int PaymentType) {
        this.PaymentType = PaymentType;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    @Override
    public String toString() {
        return "ParkingRecordOrderView{" +
                "No='" + No + '\'' +
                ", Total_Fee=" + Total_Fee +
                ", CreateTime='" + CreateTime + '\'' +
                ", State=" + State +
                ", PaymentType=" + PaymentType +
                ", Time='" + Time + '\'' +
                '}';
    }
}
