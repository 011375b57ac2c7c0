/*
 * Holds a payable order as seven string fields and three int amounts, and getMap flattens it into
 * a key-value table of all ten fields. PLOrder.setOrderInfo is one way to fill every field from a
 * parking order before getMap is called.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

import java.util.HashMap;
import java.util.Map;

/**
 * 待支付的订单
 * Fee、SingleFee 单位为分
 */
public class OrderInfo {

    private String ID;//订单id
    private String No;//订单号
    private String Name;//订单名称
    private String UserID;//用户id
    private String MerchantsID;//商户id
    private String PaymentID;//支付id
    private String OrderTime;//下单时间
    /**
     * Amounts are whole fen. When PLOrder fills the order, Fee equals SingleFee times GoodsNum,
     * e.g. 1200 = 1200 × 1.
     */
    private int Fee;//总金额（分）
    private int SingleFee;//单价（分）
    private int GoodsNum;//数量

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

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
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

    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String OrderTime) {
        this.OrderTime = OrderTime;
    }

    public int getFee() {
        return Fee;
    }

    public void setFee(int Fee) {
        this.Fee = Fee;
    }

    public int getSingleFee() {
        return SingleFee;
    }

    public void setSingleFee(int SingleFee) {
        this.SingleFee = SingleFee;
    }

    public int getGoodsNum() {
        return GoodsNum;
    }

    public void setGoodsNum(int GoodsNum) {
        this.GoodsNum = GoodsNum;
    }

    /**
     * 订单的键值表，每个字段一项
     */
    public Map<String, Object> getMap() {
        // Builds a new HashMap on each call, so edits to the returned map never reach this object.
        // The keys match the field names letter for letter, including case.
        Map<String, Object> map = new HashMap<>();
        // Null string fields are stored as null values rather than left out, so the map always has
        // all ten keys.
        map.put("ID", ID);
        map.put("No", No);
        map.put("Name", Name);
        map.put("UserID", UserID);
        map.put("MerchantsID", MerchantsID);
        map.put("PaymentID", PaymentID);
        map.put("OrderTime", OrderTime);
        // The int fields are autoboxed to Integer, so Fee 1200 appears as the Integer 1200, not
        // the text "1200".
        map.put("Fee", Fee);
        map.put("SingleFee", SingleFee);
        map.put("GoodsNum", GoodsNum);
        return map;
    }

    @Override
    public String toString() {
        return "OrderInfo{" +
                "ID='" + ID + '\'' +
                ", No='" + No + '\'' +
                ", Name='" + Name + '\'' +
                ", UserID='" + UserID + '\'' +
                ", MerchantsID='" + MerchantsID + '\'' +
                ", PaymentID='" + PaymentID + '\'' +
                ", OrderTime='" + OrderTime + '\'' +
                ", Fee=" + Fee +
                ", SingleFee=" + SingleFee +
                ", GoodsNum=" + GoodsNum +
                '}';
    }
}
