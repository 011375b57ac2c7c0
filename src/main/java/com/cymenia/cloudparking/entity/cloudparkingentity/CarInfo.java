/*
 * A Parcelable record of one vehicle's parking card and its presence in a car park, with all
 * fourteen fields held as strings. The Parcel constructor reads the fields in the same order
 * writeToParcel writes them. Adding or moving a field therefore means changing both of those
 * together, along with the fourteen-argument constructor and toString. The getters return the raw
 * strings, so callers compare codes such as in_out, lockStatus and cardType as text.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的车辆（车卡信息）
 * 时间 effectieTime、expiredTime 为毫秒数；remainingTime 为剩余天数，以 "-" 开头表示已过期的天数。
 */
public class CarInfo implements Parcelable {

    private String plateId;//车牌号
    private String in_out;//进出场状态：1 在场
    private String inTime;//入场时间
    private String outTime;//出场时间
    private String parkName;//停车场
    private String lockStatus;//锁车状态：0 未锁，1 已锁，2 已解锁
    private String day;//在库天数
    private String hour;//在库小时
    private String min;//在库分钟
    private String effectieTime;//车卡生效时间
    private String expiredTime;//车卡到期时间
    private String remainingTime;//车卡剩余天数
    private String cardType;//车卡类型：1 年卡，其他月卡
    private String parkId;//停车场id

    /**
     * Leaves every field null until the setters fill them.
     */
    public CarInfo() {
    }

    /**
     * Arguments follow the field declaration order; all are strings, so two swapped arguments
     * still compile.
     */
    public CarInfo(String plateId, String in_out, String inTime, String outTime, String parkName, String lockStatus, String day, String hour, String min, String effectieTime, String expiredTime, String remainingTime, String cardType, String parkId) {
        this.plateId = plateId;
        this.in_out = in_out;
        this.inTime = inTime;
        this.outTime = outTime;
        this.parkName = parkName;
        this.lockStatus = lockStatus;
        this.day = day;
        this.hour = hour;
        this.min = min;
        this.effectieTime = effectieTime;
        this.expiredTime = expiredTime;
        this.remainingTime = remainingTime;
        this.cardType = cardType;
        this.parkId = parkId;
    }

    /**
     * The order must match writeToParcel exactly; a Parcel carries no field names, so one mismatch
     * shifts every later value into the wrong field.
     */
    protected CarInfo(Parcel in) {
        plateId = in.readString();
        in_out = in.readString();
        inTime = in.readString();
        outTime = in.readString();
        parkName = in.readString();
        lockStatus = in.readString();
        day = in.readString();
        hour = in.readString();
        min = in.readString();
        effectieTime = in.readString();
        expiredTime = in.readString();
        remainingTime = in.readString();
        cardType = in.readString();
        parkId = in.readString();
    }

    /**
     * Lets Android rebuild a CarInfo from a Parcel, e.g. when one is passed through an Intent
     * extra or a Bundle.
     */
    public static final Creator<CarInfo> CREATOR = new Creator<CarInfo>() {
        @Override
        public CarInfo createFromParcel(Parcel in) {
            return new CarInfo(in);
        }

        @Override
        public CarInfo[] newArray(int size) {
            return new CarInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the same fourteen fields in the order the Parcel constructor reads them; null
        // strings are written and read back as null.
        dest.writeString(plateId);
        dest.writeString(in_out);
        dest.writeString(inTime);
        dest.writeString(outTime);
        dest.writeString(parkName);
        dest.writeString(lockStatus);
        dest.writeString(day);
        dest.writeString(hour);
        dest.writeString(min);
        dest.writeString(effectieTime);
        dest.writeString(expiredTime);
        dest.writeString(remainingTime);
        dest.writeString(cardType);
        dest.writeString(parkId);
    }

    public String getPlateId() {
        return plateId;
    }

    public void setPlateId(String plateId) {
        this.plateId = plateId;
    }

    public String getIn_out() {
        return in_out;
    }

    public void setIn_out(String in_out) {
        this.in_out = in_out;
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

    /**
     * Returns the status code as a string, so compare it with "1" rather than the number 1.
     */
    public String getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(String lockStatus) {
        this.lockStatus = lockStatus;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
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

    /**
     * By the field note, any value other than "1", null included, means a monthly card.
     */
    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    @Override
    public String toString() {
        // Prints every field for logging, showing a null field as null.
        return "CarInfo{" +
                "plateId='" + plateId + '\'' +
                ", in_out='" + in_out + '\'' +
                ", inTime='" + inTime + '\'' +
                ", outTime='" + outTime + '\'' +
                ", parkName='" + parkName + '\'' +
                ", lockStatus='" + lockStatus + '\'' +
                ", day='" + day + '\'' +
                ", hour='" + hour + '\'' +
                ", min='" + min + '\'' +
                ", effectieTime='" + effectieTime + '\'' +
                ", expiredTime='" + expiredTime + '\'' +
                ", remainingTime='" + remainingTime + '\'' +
                ", cardType='" + cardType + '\'' +
                ", parkId='" + parkId + '\'' +
                '}';
    }
}
