/*
 * Node of a community's structure tree; its ID is passed as CS_ID to walk down, and ParentID has
 * no getter.
 */
package com.brirolor.mobileapi.pub;

/**
 * 小区结构（分期、楼栋、单元），IsLast 为 true 时其下为房间
 */
public class CommunityStruct {
    private String ID;
    private String CO_ID;  // 小区ID
    private String ParentID;
    private String Name;
    private boolean IsLast;

    public String getID() {
        return ID;
    }

    public String getCO_ID() {
        return CO_ID;
    }

    public String getName() {
        return Name;
    }

    public boolean getIsLast() {
        return IsLast;
    }
}
