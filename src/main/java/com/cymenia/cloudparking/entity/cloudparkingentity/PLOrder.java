/*
 * Holds a parking order as seven strings and a fee in fen, and is Serializable so it can travel as
 * one object. setOrderInfo copies it into an OrderInfo, which turns a parking order into a payable
 * order with a single item.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

import java.io.Serializable;

/**
 * 停车订单（推送的 json 或页面传入）
 * Total_Fee 单位为分
 */
public class PLOrder implements Serializable {

    private String ID;//订单id
    private String No;//订单号
    private String PL_Name;//停车场
    private String UserID;//用户id
    private String MerchantsID;//商户id
    private String PaymentID;//支付id
    private String CreateTime;//下单时间
    /**
     * Total_Fee 1200 means 12.00 yuan; because it is an int, an unset fee reads as 0.
     */
    private int Total_Fee;//金额（分）

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getNo() {
        return No;
    }

    public void setNo(String No) {
        this.No = No;
    }

    public String getPL_Name() {
        return PL_Name;
    }

    public void setPL_Name(String PL_Name) {
        this.PL_Name = PL_Name;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getMerchantsID() {
        return MerchantsID;
    }

    public void setMerchantsID(String MerchantsID) {
        this.MerchantsID = MerchantsID;
    }

    public String getPaymentID() {
        return PaymentID;
    }

    public void setPaymentID(String PaymentID) {
        this.PaymentID = PaymentID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public int getTotal_Fee() {
        return Total_Fee;
    }

    public void setTotal_Fee(int Total_Fee) {
        this.Total_Fee = Total_Fee;
    }

    /**
     * 把停车订单填进待支付的订单：订单名称为停车场名，一单一件，单价即总金额
     */
    public void setOrderInfo(OrderInfo target) {
        // Overwrites all ten fields of target, so anything it held before is lost. A null target
        // throws NullPointerException at this first call.
        target.setID(ID);
        target.setNo(No);
        // The lot name becomes the order name, while ID, No, UserID, MerchantsID and PaymentID are
        // copied unchanged.
        target.setName(PL_Name);
        target.setUserID(UserID);
        target.setMerchantsID(MerchantsID);
        target.setPaymentID(PaymentID);
        target.setOrderTime(CreateTime);
        // Fee and SingleFee both get Total_Fee and GoodsNum is fixed at 1, so Fee equals SingleFee
        // × GoodsNum. A 1200 fen order yields Fee 1200, SingleFee 1200 and GoodsNum 1.
        target.setFee(Total_Fee);
        target.setSingleFee(Total_Fee);
        target.setGoodsNum(1);
    }

    @Override
    public String toString() {
        return "PLOrder{" +
                "ID='" + ID + '\'' +
                ", No='" + No + '\'' +
                ", PL_Name='" + PL_Name + '\'' +
                ", UserID='" + UserID + '\'' +
                ", MerchantsID='" + MerchantsID + '\'' +
                ", PaymentID='" + PaymentID + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", Total_Fee=" + Total_Fee +
                '}';
    }
}
