/*
 * Read-only 2K/3K door machine; Gson fills ID and Name from the matching JSON keys.
 */
package com.brirolor.smartentryapi.entity;

/**
 * 2K/3K 系列门口机
 */
public class Equipment_2k3k {

    private String ID;
    private String Name;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }
}
