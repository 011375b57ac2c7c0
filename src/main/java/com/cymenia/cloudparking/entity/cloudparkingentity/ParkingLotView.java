/*
 * Describes one parking lot with its contact details, coordinates and space counts, and is
 * Parcelable so a lot can be handed between Android components. writeToParcel writes six strings
 * and then four ints. The Parcel constructor, reached through CREATOR, reads them back in that
 * same order. Coordinates stay as text and are parsed to numbers by whatever code uses them.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 停车场（附近停车场、搜索结果）
 * 经纬度 Lat、Lng 为数字的文本
 */
public class ParkingLotView implements Parcelable {

    private String ID;//停车场id
    private String Name;//名称
    private String Address;//地址
    private String Tel;//电话
    /**
     * Lat and Lng hold decimal text such as "31.23", so they need Double.parseDouble before use,
     * and that call throws on null or non-numeric text.
     */
    private String Lat;//纬度
    private String Lng;//经度
    /**
     * Free spaces are the Now* counts, so occupied fixed spaces are TotalFixed minus
     * NowTotalFixed, e.g. 50 − 12 = 38 in use.
     */
    private int TotalFixed;//固定车位总数
    private int TotalTemp;//临时车位总数
    private int NowTotalFixed;//剩余固定车位
    private int NowTotalTemp;//剩余临时车位

    public ParkingLotView() {
    }

    /**
     * Reads the strings first and then the ints, matching writeToParcel exactly; reading an int
     * where a string was written misaligns every later field.
     */
    protected ParkingLotView(Parcel in) {
        ID = in.readString();
        Name = in.readString();
        Address = in.readString();
        Tel = in.readString();
        Lat = in.readString();
        Lng = in.readString();
        TotalFixed = in.readInt();
        TotalTemp = in.readInt();
        NowTotalFixed = in.readInt();
        NowTotalTemp = in.readInt();
    }

    /**
     * The framework finds this field by its name, CREATOR, to unparcel the class.
     */
    public static final Creator<ParkingLotView> CREATOR = new Creator<ParkingLotView>() {
        @Override
        public ParkingLotView createFromParcel(Parcel in) {
            return new ParkingLotView(in);
        }

        @Override
        public ParkingLotView[] newArray(int size) {
            return new ParkingLotView[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are carried, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(Name);
        dest.writeString(Address);
        dest.writeString(Tel);
        dest.writeString(Lat);
        dest.writeString(Lng);
        // The counts are written as ints after the six strings, and the constructor relies on this
        // order.
        dest.writeInt(TotalFixed);
        dest.writeInt(TotalTemp);
        dest.writeInt(NowTotalFixed);
        dest.writeInt(NowTotalTemp);
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String Lat) {
        this.Lat = Lat;
    }

    public String getLng() {
        return Lng;
    }

    public void setLng(String Lng) {
        this.Lng = Lng;
    }

    public int getTotalFixed() {
        return TotalFixed;
    }

    public void setTotalFixed(int TotalFixed) {
        this.TotalFixed = TotalFixed;
    }

    public int getTotalTemp() {
        return TotalTemp;
    }

    public void setTotalTemp(int TotalTemp) {
        this.TotalTemp = TotalTemp;
    }

    public int getNowTotalFixed() {
        return NowTotalFixed;
    }

    public void setNowTotalFixed(int NowTotalFixed) {
        this.NowTotalFixed = NowTotalFixed;
    }

    public int getNowTotalTemp() {
        return NowTotalTemp;
    }

    public void setNowTotalTemp(int NowTotalTemp) {
        this.NowTotalTemp = NowTotalTemp;
    }

    @Override
    public String toString() {
        return "ParkingLotView{" +
                "ID='" + ID + '\'' +
                ", Name='" + Name + '\'' +
                ", Address='" + Address + '\'' +
                ", Tel='" + Tel + '\'' +
                ", Lat='" + Lat + '\'' +
                ", Lng='" + Lng + '\'' +
                ", TotalFixed=" + TotalFixed +
                ", TotalTemp=" + TotalTemp +
                ", NowTotalFixed=" + NowTotalFixed +
                ", NowTotalTemp=" + NowTotalTemp +
                '}';
    }
}
