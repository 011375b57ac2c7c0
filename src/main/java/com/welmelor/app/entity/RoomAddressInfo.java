/*
 * One room the user is bound to: its id and address label, read-only.
 */
package com.welmelor.app.entity;

/**
 * 我的房间：RId 房间 id，CSName 房间地址名称
 */
public class RoomAddressInfo {

    private String RId;
    private String CSName;

    public String getRId() {
        return RId;
    }

    public String getCSName() {
        return CSName;
    }
}
