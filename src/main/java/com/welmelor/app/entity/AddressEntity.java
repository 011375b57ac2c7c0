/*
 * Delivery address whose values are fixed by the constructor; implementing Serializable lets it be
 * put into an Intent or Bundle. Only the constructor sets the fields, and the getters read them
 * back.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 收货地址：region 省市区，street 街道，addressDetail 详细地址，isDefault 为 1 表示默认地址
 */
public class AddressEntity implements Serializable {

    private int id;
    private String name;
    private String phoneNum;
    private String region;
    private String street;
    private String addressDetail;
    /**
     * Stored as an int, not a boolean; any value other than 1 means the address is not the
     * default.
     */
    private int isDefault;

    public AddressEntity(int id, String name, String phoneNum, String region, String street, String addressDetail,
                         int isDefault) {
        this.id = id;
        this.name = name;
        this.phoneNum = phoneNum;
        this.region = region;
        this.street = street;
        this.addressDetail = addressDetail;
        this.isDefault = isDefault;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getRegion() {
        return region;
    }

    public String getStreet() {
        return street;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public int getIsDefault() {
        return isDefault;
    }
}
