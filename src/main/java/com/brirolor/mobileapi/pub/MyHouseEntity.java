/*
 * Holds one house entry for the logged-in resident: community and building names, room id and
 * name, the holder's personal details, family size, relation to the head of household and a list
 * of elevators. SessionCache stores a list of these as Gson JSON under its "myhouses" key and
 * parses it back on each read. The capitalized field names are therefore the JSON keys, and
 * renaming a field stops values that were already cached from being read into it.
 */
package com.brirolor.mobileapi.pub;

import java.util.List;

public class MyHouseEntity {
    /**
     * 小区名
     */
    private String CoName;

    /**
     * 楼栋名
     */
    private String RName;

    /**
     * RoomId
     */
    private String RId;

    /**
     * 姓名
     */
    private String HName;

    /**
     * 性别
     */
    private int HGender;

    /**
     * 身份证号
     */
    private String HIdentityNo;

    /**
     * 手机号
     */
    private String HMobile;

    /**
     * 头像
     */
    private String HHeadImage;

    /**
     * 家庭成员数
     */
    private int FamilyCount;

    /**
     * 房间名
     */
    private String RoomName;

    /**
     * 电梯列表
     */
    private List<Elevator> EList;

    /**
     * 与家长的关系
     */
    private String RelationName;

    /**
     * No-argument constructor, which Gson uses when one is present; every field then keeps its
     * Java default until it is set.
     */
    public MyHouseEntity() {
    }

    /**
     * Sets the nine core fields only; RoomName, EList and RelationName stay null until their
     * setters are called.
     */
    public MyHouseEntity(String coName, String RName, String RId, String HName, int HGender, String HIdentityNo, String HMobile, String HHeadImage, int familyCount) {
        CoName = coName;
        this.RName = RName;
        this.RId = RId;
        this.HName = HName;
        this.HGender = HGender;
        this.HIdentityNo = HIdentityNo;
        this.HMobile = HMobile;
        this.HHeadImage = HHeadImage;
        FamilyCount = familyCount;
    }

    public String getCoName() {
        return CoName;
    }

    public void setCoName(String coName) {
        CoName = coName;
    }

    public String getRName() {
        return RName;
    }

    public void setRName(String RName) {
        this.RName = RName;
    }

    public String getRId() {
        return RId;
    }

    public void setRId(String RId) {
        this.RId = RId;
    }

    public String getHName() {
        return HName;
    }

    public void setHName(String HName) {
        this.HName = HName;
    }

    public int getHGender() {
        return HGender;
    }

    public void setHGender(int HGender) {
        this.HGender = HGender;
    }

    public String getHIdentityNo() {
        return HIdentityNo;
    }

    public void setHIdentityNo(String HIdentityNo) {
        this.HIdentityNo = HIdentityNo;
    }

    public String getHMobile() {
        return HMobile;
    }

    public void setHMobile(String HMobile) {
        this.HMobile = HMobile;
    }

    public String getHHeadImage() {
        return HHeadImage;
    }

    public void setHHeadImage(String HHeadImage) {
        this.HHeadImage = HHeadImage;
    }

    public int getFamilyCount() {
        return FamilyCount;
    }

    public void setFamilyCount(int familyCount) {
        FamilyCount = familyCount;
    }

    public String getRoomName() {
        return RoomName;
    }

    public void setRoomName(String roomName) {
        RoomName = roomName;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this entity.
     */
    public List<Elevator> getEList() {
        return EList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list are seen through getEList.
     */
    public void setEList(List<Elevator> EList) {
        this.EList = EList;
    }

    public String getRelationName() {
        return RelationName;
    }

    public void setRelationName(String relationName) {
        RelationName = relationName;
    }

    /**
     * Prints only the nine constructor fields; RoomName, EList and RelationName do not appear in
     * the output.
     */
    @Override
    public String toString() {
        return "MyHouseEntity{" +
                "CoName='" + CoName + '\'' +
                ", RName='" + RName + '\'' +
                ", RId='" + RId + '\'' +
                ", HName='" + HName + '\'' +
                ", HGender=" + HGender +
                ", HIdentityNo='" + HIdentityNo + '\'' +
                ", HMobile='" + HMobile + '\'' +
                ", HHeadImage='" + HHeadImage + '\'' +
                ", FamilyCount=" + FamilyCount +
                '}';
    }

    /**
     * Non-static inner class, so creating one in Java needs an enclosing MyHouseEntity, written as
     * entity.new Elevator(...).
     */
    public class Elevator {
        private String Name;
        private String Num;
        private int LadderControlNum;

        /**
         * LadderControlNum is not taken here and stays 0 until setLadderControlNum is called.
         */
        public Elevator(String name, String num) {
            Name = name;
            Num = num;
        }

        public Elevator() {

        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getNum() {
            return Num;
        }

        public void setNum(String num) {
            Num = num;
        }

        public int getLadderControlNum() {
            return LadderControlNum;
        }

        public void setLadderControlNum(int ladderControlNum) {
            LadderControlNum = ladderControlNum;
        }

        @Override
        public String toString() {
            return "Elevator{" +
                    "Name='" + Name + '\'' +
                    ", Num='" + Num + '\'' +
                    ", LadderControlNum=" + LadderControlNum +
                    '}';
        }
    }
}
