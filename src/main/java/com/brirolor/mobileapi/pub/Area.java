/*
 * Node of the area tree fetched through GetChildById; ParentID has no getter.
 */
package com.brirolor.mobileapi.pub;

/**
 * 区域（省、市、区……），IsLastLevel 为 true 时其下为小区
 */
public class Area {
    private String ID;
    private String Name;
    private String ParentID;
    private boolean IsLastLevel;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public boolean getIsLastLevel() {
        return IsLastLevel;
    }
}
