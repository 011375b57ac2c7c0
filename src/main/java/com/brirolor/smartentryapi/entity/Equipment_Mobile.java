/*
 * Plain data holder for one piece of equipment, with integer type codes for EQ_Type, string
 * identifiers and names, and a boolean flag. It only stores and returns values and does no
 * validation.
 */
package com.brirolor.smartentryapi.entity;

public class Equipment_Mobile {

    //门禁控制器
    public static final int EQ_TYPE_MJKZQ = 1;

    /**
     * 5, 6 and 7 are further EQ_Type codes. This class defines no constants for 2 to 4, and
     * setEQ_Type accepts any int without checking it against these.
     */
    public static final int EQ_TYPE_H1=5;

    public static final int EQ_TYPE_H2=6;

    public static final int EQ_TYPE_L1=7;

    private String EQ_AutoID;

    private String EQ_Name;

    private String EQ_CommunityID;

    private String EQ_CommunityName;

    private String EQ_UserName;

    /**
     * 数码视频对象编号
     */
    private String EQ_TalkName;

    private String EQ_CSName;

    private String EQ_Num;

    /**
     * Defaults to 0 until setEQ_Type is called or the field is otherwise filled, and 0 matches
     * none of the EQ_TYPE_ constants.
     */
    private int EQ_Type;

    /**
     * Defaults to false, and it is the one field that toString leaves out.
     */
    private boolean EQ_5K;

    public  Equipment_Mobile(){}


    /**
     * Sets only the number and talk name, so every other field keeps its default: EQ_Type stays 0
     * and the other strings stay null.
     */
    public  Equipment_Mobile(String eqNum,String talkName){
        EQ_Num=eqNum;
        EQ_TalkName=talkName;
    }

    /**
     * Sets only the name, so EQ_Num, EQ_TalkName and the rest stay null and EQ_Type stays 0.
     */
    public Equipment_Mobile(String eqName){
        EQ_Name=eqName;
    }

    public boolean isEQ_5K() {
        return EQ_5K;
    }

    public void setEQ_5K(boolean EQ_5K) {
        this.EQ_5K = EQ_5K;
    }

    public String getEQ_AutoID() {
        return EQ_AutoID;
    }

    public void setEQ_AutoID(String EQ_AutoID) {
        this.EQ_AutoID = EQ_AutoID;
    }

    public String getEQ_Name() {
        return EQ_Name;
    }

    public void setEQ_Name(String EQ_Name) {
        this.EQ_Name = EQ_Name;
    }

    public String getEQ_CommunityID() {
        return EQ_CommunityID;
    }

    public void setEQ_CommunityID(String EQ_CommunityID) {
        this.EQ_CommunityID = EQ_CommunityID;
    }

    public String getEQ_CommunityName() {
        return EQ_CommunityName;
    }

    public void setEQ_CommunityName(String EQ_CommunityName) {
        this.EQ_CommunityName = EQ_CommunityName;
    }

    public String getEQ_UserName() {
        return EQ_UserName;
    }

    public void setEQ_UserName(String EQ_UserName) {
        this.EQ_UserName = EQ_UserName;
    }

    public int getEQ_Type() {
        return EQ_Type;
    }

    public void setEQ_Type(int EQ_Type) {
        this.EQ_Type = EQ_Type;
    }

    public String getEQ_CSName() {
        return EQ_CSName;
    }

    public void setEQ_CSName(String EQ_CSName) {
        this.EQ_CSName = EQ_CSName;
    }

    public String getEQ_Num() {
        return EQ_Num;
    }

    public void setEQ_Num(String EQ_Num) {
        this.EQ_Num = EQ_Num;
    }

    public String getEQ_TalkName() {
        return EQ_TalkName;
    }

    public void setEQ_TalkName(String EQ_TalkName) {
        this.EQ_TalkName = EQ_TalkName;
    }

    /**
     * Unset strings print as 'null' inside the quotes, for example EQ_Name='null', while EQ_Type
     * prints as a bare number.
     */
    @Override
    public String toString() {
        return "Equipment_Mobile{" +
                "EQ_AutoID='" + EQ_AutoID + '\'' +
                ", EQ_Name='" + EQ_Name + '\'' +
                ", EQ_CommunityID='" + EQ_CommunityID + '\'' +
                ", EQ_CommunityName='" + EQ_CommunityName + '\'' +
                ", EQ_UserName='" + EQ_UserName + '\'' +
                ", EQ_TalkName='" + EQ_TalkName + '\'' +
                ", EQ_CSName='" + EQ_CSName + '\'' +
                ", EQ_Num='" + EQ_Num + '\'' +
                ", EQ_Type=" + EQ_Type +
                '}';
    }
}
