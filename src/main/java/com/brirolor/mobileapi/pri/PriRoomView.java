/*
 * Data holder for one room record, with a getter and setter for each field and a toString that
 * prints every field for logging. All values are strings except the audit flag. That flag is kept
 * as a nullable Boolean, so the stored field can tell an absent value from false, while isAudited
 * collapses null to false for callers. Accessor names follow the field names, except the audit
 * pair, which is exposed as isAudited and setAudited.
 */
package com.brirolor.mobileapi.pri;

public class PriRoomView {
    private String ID;
    private String CO_ID;  // 小区ID
    private String CS_ID;  // 小区分期ID
    private String Name;
    private String COName;
    private String CSName;
    private String FullName;
    private String AreaName;
    private String AddressR;
    private String ORID;
    private String HID;
    private String LastModifyTime;
    private Boolean RHIsAudited;  // true证明已审核, false为未审核

    /**
     * Prints every field, with unset ones appearing as null. The audit flag is printed raw, so a
     * missing value shows as null rather than false.
     */
    @Override
    public String toString() {
        return "PriRoomView{" +
                "ID='" + ID + '\'' +
                ", CO_ID='" + CO_ID + '\'' +
                ", CS_ID='" + CS_ID + '\'' +
                ", Name='" + Name + '\'' +
                ", COName='" + COName + '\'' +
                ", CSName='" + CSName + '\'' +
                ", FullName='" + FullName + '\'' +
                ", AreaName='" + AreaName + '\'' +
                ", AddressR='" + AddressR + '\'' +
                ", ORID='" + ORID + '\'' +
                ", HID='" + HID + '\'' +
                ", LastModifyTime='" + LastModifyTime + '\'' +
                ", RHIsAudited=" + RHIsAudited +
                '}';
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCO_ID() {
        return CO_ID;
    }

    public void setCO_ID(String CO_ID) {
        this.CO_ID = CO_ID;
    }

    public String getCS_ID() {
        return CS_ID;
    }

    public void setCS_ID(String CS_ID) {
        this.CS_ID = CS_ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCOName() {
        return COName;
    }

    public void setCOName(String COName) {
        this.COName = COName;
    }

    public String getCSName() {
        return CSName;
    }

    public void setCSName(String CSName) {
        this.CSName = CSName;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getAddressR() {
        return AddressR;
    }

    public void setAddressR(String addressR) {
        AddressR = addressR;
    }

    public String getORID() {
        return ORID;
    }

    public void setORID(String ORID) {
        this.ORID = ORID;
    }

    public String getHID() {
        return HID;
    }

    public void setHID(String HID) {
        this.HID = HID;
    }

    public String getLastModifyTime() {
        return LastModifyTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        LastModifyTime = lastModifyTime;
    }

    /**
     * Example: for a record whose flag was never set, this returns false while toString shows
     * null.
     */
    public boolean isAudited() {
        return RHIsAudited == null ? false : RHIsAudited;
    }

    /**
     * Boxes the primitive argument, so after any call to this setter the field is no longer null.
     */
    public void setAudited(boolean audited) {
        RHIsAudited = audited;
    }
}
