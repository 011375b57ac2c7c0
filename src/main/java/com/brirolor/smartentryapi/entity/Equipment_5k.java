/*
 * Read-only 5K door machine as returned by SmartEntryApi.getEquipmentBy5kUser. Gson fills each
 * field by its exact capitalised name, and a missing key leaves that field null.
 */
package com.brirolor.smartentryapi.entity;

/**
 * 5K 门口机
 */
public class Equipment_5k {

    /**
     * 设备编号
     */
    private String Num;
    private String Name;
    /**
     * 所在小区名
     */
    private String CoName;
    /**
     * 云对讲用户 ID
     */
    private String IntercomUserId;
    /**
     * 设备的账号
     */
    private String Account;

    public String getNum() {
        return Num;
    }

    public String getName() {
        return Name;
    }

    public String getCoName() {
        return CoName;
    }

    public String getIntercomUserId() {
        return IntercomUserId;
    }

    public String getAccount() {
        return Account;
    }
}
