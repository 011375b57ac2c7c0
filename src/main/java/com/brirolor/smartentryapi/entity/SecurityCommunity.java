/*
 * Community returned by SecurityEntryApi's community queries. It is read-only, and both getters
 * return the same ID.
 */
package com.brirolor.smartentryapi.entity;

/**
 * 保安管理的小区
 */
public class SecurityCommunity {

    private String ID;
    private String Name;

    public String getID() {
        return ID;
    }

    /**
     * 与 getID 相同
     */
    public String getId() {
        return ID;
    }

    public String getName() {
        return Name;
    }
}
