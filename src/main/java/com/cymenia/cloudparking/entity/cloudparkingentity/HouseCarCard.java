/*
 * Links a house owner to a car plate with a start date, an end date and a card type, and turns
 * itself into a key-value map whose keys spell the field names.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class HouseCarCard {
    private String ID;//房间和车对应表
    private String HC_ID;//房主的ID
    private String StartDate;//开始时间
    private String EndDate;//结束时间
    private String PL_ID;//车牌号所对应的ID
    private int Type;//车卡类型

    /**
     * Builds a fresh HashMap on each call. ID is added only when TextUtils.isEmpty reports it is
     * neither null nor empty, while HC_ID, StartDate, EndDate, PL_ID and Type are always added,
     * even when null. Type is boxed to an Integer, so an unset card type is sent as 0, and a card
     * with no ID yields exactly five keys.
     */
    public Map<String, Object> getMap() {
        Map<String, Object> map = new HashMap<>();

        if (!TextUtils.isEmpty(ID)) {//ID不是空
            map.put("ID", ID);
        }

        map.put("HC_ID", HC_ID);
        //开始时间
        map.put("StartDate", StartDate);
        //结束时间
        map.put("EndDate", EndDate);
        //车牌Id
        map.put("PL_ID", PL_ID);
        //车卡类型
        map.put("Type", Type);

        return map;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getHC_ID() {
        return HC_ID;
    }

    public void setHC_ID(String hC_ID) {
        HC_ID = hC_ID;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getPL_ID() {
        return PL_ID;
    }

    public void setPL_ID(String pL_ID) {
        PL_ID = pL_ID;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    @Override
    public String toString() {
        return "HouseCarCard{" +
                "ID='" + ID + '\'' +
                ", HC_ID='" + HC_ID + '\'' +
                ", StartDate='" + StartDate + '\'' +
                ", EndDate='" + EndDate + '\'' +
                ", PL_ID='" + PL_ID + '\'' +
                ", Type=" + Type +
                '}';
    }
}
