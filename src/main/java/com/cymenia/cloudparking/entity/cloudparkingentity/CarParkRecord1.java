/*
 * Holds one pass record of a vehicle (plate, pass time, entry-or-exit label, car type name and
 * image URL) as five String properties. The fields start with capitals, but the getters and
 * setters use ordinary bean names such as getPlateNum, and toString prints every field in single
 * quotes.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

//停车记录
public class CarParkRecord1 {
    private String PlateNum; // 车牌
    private String AccessTime; // 通行时间
    private String TypeName; // 出场进场
    private String CarTypeName; // 车辆类型
    /**
     * The image URL is stored as given; nothing here checks that it is well formed.
     */
    private String ImgUrl; // 图片Url

    public String getPlateNum() {
        return PlateNum;
    }

    public void setPlateNum(String plateNum) {
        PlateNum = plateNum;
    }

    public String getAccessTime() {
        return AccessTime;
    }

    public void setAccessTime(String accessTime) {
        AccessTime = accessTime;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getCarTypeName() {
        return CarTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        CarTypeName = carTypeName;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    @Override
    public String toString() {
        return "CarParkRecord1{" +
                "PlateNum='" + PlateNum + '\'' +
                ", AccessTime='" + AccessTime + '\'' +
                ", TypeName='" + TypeName + '\'' +
                ", CarTypeName='" + CarTypeName + '\'' +
                ", ImgUrl='" + ImgUrl + '\'' +
                '}';
    }
}
