/*
 * Read-only community with its ID and name; AreaID has no getter.
 */
package com.brirolor.mobileapi.pub;

/**
 * 小区
 */
public class Community {
    private String ID;
    private String Name;
    private String AreaID;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }
}
