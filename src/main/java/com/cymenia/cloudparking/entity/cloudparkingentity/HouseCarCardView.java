/*
 * Extends HouseCarCard with the lot name and plate number that a list row needs, both held as
 * plain Strings.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

/**
 * 车卡（列表显示用），在车卡之外带上停车场名和车牌号
 */
public class HouseCarCardView extends HouseCarCard {

    private String PL_Name;//停车场
    private String CarNo;//车牌号

    public String getPL_Name() {
        return PL_Name;
    }

    public void setPL_Name(String PL_Name) {
        this.PL_Name = PL_Name;
    }

    public String getCarNo() {
        return CarNo;
    }

    public void setCarNo(String CarNo) {
        this.CarNo = CarNo;
    }

    @Override
    public String toString() {
        // The text covers only these two fields, not anything inherited from HouseCarCard.
        return "HouseCarCardView{" +
                "PL_Name='" + PL_Name + '\'' +
                ", CarNo='" + CarNo + '\'' +
                '}';
    }
}
