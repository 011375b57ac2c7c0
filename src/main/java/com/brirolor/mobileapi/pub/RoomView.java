/*
 * Room leaf returned by GetByCsID; CO_ID and CS_ID have no getters, so callers see only ID, names
 * and PrivateHost.
 */
package com.brirolor.mobileapi.pub;

/**
 * 房间，PrivateHost 为该房间所在小区的私有服务地址
 */
public class RoomView {
    private String ID;
    private String CO_ID;  // 小区ID
    private String CS_ID;  // 小区结构ID
    private String Name;
    private String FullName;
    private String PrivateHost;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getFullName() {
        return FullName;
    }

    public String getPrivateHost() {
        return PrivateHost;
    }
}
