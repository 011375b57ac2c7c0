/*
 * Holds one card-renewal order as nine text fields and carries it between Android components as a
 * Parcelable. writeToParcel writes the fields out, and CREATOR rebuilds the object by calling the
 * Parcel constructor. Both walk the fields in the same fixed order, so each value comes back in
 * its own field. Every value, including amounts and the day count, stays a String, so callers
 * parse any number they need.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 车卡续费订单
 */
public class CardRenewBean implements Parcelable {

    private String parkName;//停车场
    private String effectieTime;//生效时间
    private String expiredTime;//到期时间
    private String remainingTime;//剩余天数
    private String orderNum;//订单号
    private String address;//停车场地址
    private String orderTime;//下单时间
    private String money;//订单金额
    private String discountPrice;//实付金额

    public CardRenewBean() {
    }

    /**
     * Reads the nine strings in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side and not the other shifts every later value; for example,
     * money would land in discountPrice. A null written by writeString comes back as null.
     */
    protected CardRenewBean(Parcel in) {
        parkName = in.readString();
        effectieTime = in.readString();
        expiredTime = in.readString();
        remainingTime = in.readString();
        orderNum = in.readString();
        address = in.readString();
        orderTime = in.readString();
        money = in.readString();
        discountPrice = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances from a
     * Parcel, so renaming it makes unparceling fail at runtime.
     */
    public static final Creator<CardRenewBean> CREATOR = new Creator<CardRenewBean>() {
        @Override
        public CardRenewBean createFromParcel(Parcel in) {
            return new CardRenewBean(in);
        }

        @Override
        public CardRenewBean[] newArray(int size) {
            // Only allocates an array of the given length; each element stays null until the
            // framework fills it.
            return new CardRenewBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, which holds because every field is a
        // String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor: parkName goes first and
        // discountPrice last.
        dest.writeString(parkName);
        dest.writeString(effectieTime);
        dest.writeString(expiredTime);
        dest.writeString(remainingTime);
        dest.writeString(orderNum);
        dest.writeString(address);
        dest.writeString(orderTime);
        dest.writeString(money);
        dest.writeString(discountPrice);
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getEffectieTime() {
        return effectieTime;
    }

    public void setEffectieTime(String effectieTime) {
        this.effectieTime = effectieTime;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    @Override
    public String toString() {
        return "CardRenewBean{" +
                "parkName='" + parkName + '\'' +
                ", effectieTime='" + effectieTime + '\'' +
                ", expiredTime='" + expiredTime + '\'' +
                ", remainingTime='" + remainingTime + '\'' +
                ", orderNum='" + orderNum + '\'' +
                ", address='" + address + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", money='" + money + '\'' +
                ", discountPrice='" + discountPrice + '\'' +
                '}';
    }
}
