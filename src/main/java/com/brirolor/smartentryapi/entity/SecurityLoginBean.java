/*
 * Holds a login result made of a token string and a nested DGuardHouse record. The record carries
 * account, identity, permission-window, talk-account and flag fields as raw strings, booleans and
 * ints. Both classes only store values through getter/setter pairs and render them in toString,
 * and nothing is parsed, checked or derived. The outer toString embeds the nested record by
 * calling its toString, so printing a SecurityLoginBean prints every DGuardHouse field as well.
 */
package com.brirolor.smartentryapi.entity;

public class SecurityLoginBean {

    /**
     * Field names start with a capital letter, so the field name Token differs from the bean
     * property token implied by getToken. Code that maps by field name must use the capitalised
     * form.
     */
    private String Token;
    /**
     * Null until setGuardHouse is called, and toString then prints GuardHouse=null.
     */
    private DGuardHouse GuardHouse;

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public DGuardHouse getGuardHouse() {
        return GuardHouse;
    }

    public void setGuardHouse(DGuardHouse GuardHouse) {
        this.GuardHouse = GuardHouse;
    }

    @Override
    public String toString() {
        // String concatenation calls DGuardHouse.toString, so the output nests a DGuardHouse{...}
        // block inside SecurityLoginBean{...}.
        return "SecurityLoginBean{" +
                "Token='" + Token + '\'' +
                ", GuardHouse=" + GuardHouse +
                '}';
    }

    /**
     * Declared as a non-static inner class, so each instance is bound to an enclosing
     * SecurityLoginBean. Outside code must create it as outer.new DGuardHouse(), and the class has
     * no explicit constructor.
     */
    public class DGuardHouse {

        private String ID;
        private String Name;
        private String Mobile;
        private String FaceImg;
        private String Account;
        private String Password;
        private String Address;
        /**
         * Times and dates, here and in BirthDay, PowerStartTime and PowerEndTime, are kept as
         * plain strings. This class neither parses them nor enforces any ordering between the
         * start and end values.
         */
        private String LastModifyTime;
        private String HeadImage;
        private String IdentityNo;
        private String BirthDay;
        private String Creator;
        private String PowerStartTime;
        private String PowerEndTime;
        private String AddrAuthCode;
        private String FingerPrint1;
        private String CallPhone;
        private String TalkAccount;
        private String TalkPassword;
        private String YZX_UserID;
        private String YZX_PWD;
        /**
         * Boolean fields default to false and int fields to 0 until a setter runs. An unfilled
         * record therefore reads as not audited, not a child, gender 0 and identity type 0.
         */
        private boolean IsAudited;
        private boolean AppTalkable;
        private boolean IsChild;
        private boolean IsShowMKJ;
        private boolean PhoneTalkable;
        private boolean IsVideoCall;
        private int FingerPrintCode1;
        private int Gender;
        private int IdentityType;

        /**
         * Each getter returns the stored value and each setter stores the argument as given, with
         * no null check, here and in every pair below.
         */
        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }

        public String getFaceImg() {
            return FaceImg;
        }

        public void setFaceImg(String FaceImg) {
            this.FaceImg = FaceImg;
        }

        public String getAccount() {
            return Account;
        }

        public void setAccount(String Account) {
            this.Account = Account;
        }


        public String getHeadImage() {
            return HeadImage;
        }

        public void setHeadImage(String HeadImage) {
            this.HeadImage = HeadImage;
        }

        public String getTalkAccount() {
            return TalkAccount;
        }

        public void setTalkAccount(String TalkAccount) {
            this.TalkAccount = TalkAccount;
        }

        public String getTalkPassword() {
            return TalkPassword;
        }

        public void setTalkPassword(String TalkPassword) {
            this.TalkPassword = TalkPassword;
        }

        public String getYZX_UserID() {
            return YZX_UserID;
        }

        public void setYZX_UserID(String YZX_UserID) {
            this.YZX_UserID = YZX_UserID;
        }

        public String getYZX_PWD() {
            return YZX_PWD;
        }

        public void setYZX_PWD(String YZX_PWD) {
            this.YZX_PWD = YZX_PWD;
        }

        /**
         * The Is prefix is dropped from these accessor names. The field IsAudited is reached
         * through isAudited and setAudited, so its bean property name is audited while its field
         * name stays IsAudited.
         */
        public boolean isAudited() {
            return IsAudited;
        }

        /**
         * The assignment needs no this. because the parameter is named Audited and does not shadow
         * the field IsAudited.
         */
        public void setAudited(boolean Audited) {
            IsAudited = Audited;
        }

        public boolean isAppTalkable() {
            return AppTalkable;
        }

        public void setAppTalkable(boolean AppTalkable) {
            this.AppTalkable = AppTalkable;
        }

        public String getPassword() {
            return Password;
        }

        public void setPassword(String Password) {
            this.Password = Password;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getLastModifyTime() {
            return LastModifyTime;
        }

        public void setLastModifyTime(String LastModifyTime) {
            this.LastModifyTime = LastModifyTime;
        }

        public String getIdentityNo() {
            return IdentityNo;
        }

        public void setIdentityNo(String IdentityNo) {
            this.IdentityNo = IdentityNo;
        }

        public String getBirthDay() {
            return BirthDay;
        }

        public void setBirthDay(String BirthDay) {
            this.BirthDay = BirthDay;
        }

        public String getCreator() {
            return Creator;
        }

        public void setCreator(String Creator) {
            this.Creator = Creator;
        }

        public String getPowerStartTime() {
            return PowerStartTime;
        }

        public void setPowerStartTime(String PowerStartTime) {
            this.PowerStartTime = PowerStartTime;
        }

        public String getPowerEndTime() {
            return PowerEndTime;
        }

        public void setPowerEndTime(String PowerEndTime) {
            this.PowerEndTime = PowerEndTime;
        }

        public String getAddrAuthCode() {
            return AddrAuthCode;
        }

        public void setAddrAuthCode(String AddrAuthCode) {
            this.AddrAuthCode = AddrAuthCode;
        }

        public String getFingerPrint1() {
            return FingerPrint1;
        }

        public void setFingerPrint1(String FingerPrint1) {
            this.FingerPrint1 = FingerPrint1;
        }

        public String getCallPhone() {
            return CallPhone;
        }

        public void setCallPhone(String CallPhone) {
            this.CallPhone = CallPhone;
        }


        /**
         * Follows the same naming as isAudited, with the field IsChild backing the property child.
         */
        public boolean isChild() {
            return IsChild;
        }

        public void setChild(boolean Child) {
            IsChild = Child;
        }

        /**
         * The field IsShowMKJ backs the property showMKJ, and the setter parameter ShowMKJ does
         * not shadow it.
         */
        public boolean isShowMKJ() {
            return IsShowMKJ;
        }

        public void setShowMKJ(boolean ShowMKJ) {
            IsShowMKJ = ShowMKJ;
        }

        public boolean isPhoneTalkable() {
            return PhoneTalkable;
        }

        public void setPhoneTalkable(boolean PhoneTalkable) {
            this.PhoneTalkable = PhoneTalkable;
        }

        /**
         * The field IsVideoCall backs the property videoCall. PhoneTalkable and AppTalkable
         * differ, since their accessors keep the field name.
         */
        public boolean isVideoCall() {
            return IsVideoCall;
        }

        public void setVideoCall(boolean VideoCall) {
            IsVideoCall = VideoCall;
        }

        /**
         * Stored as an int beside the string FingerPrint1. This class does not link the two, so
         * each must be set on its own.
         */
        public int getFingerPrintCode1() {
            return FingerPrintCode1;
        }

        public void setFingerPrintCode1(int FingerPrintCode1) {
            this.FingerPrintCode1 = FingerPrintCode1;
        }

        /**
         * Gender and IdentityType are raw ints, and this class defines no constants for their
         * codes.
         */
        public int getGender() {
            return Gender;
        }

        public void setGender(int Gender) {
            this.Gender = Gender;
        }

        public int getIdentityType() {
            return IdentityType;
        }

        public void setIdentityType(int IdentityType) {
            this.IdentityType = IdentityType;
        }

        /**
         * Prints all thirty fields in declaration order, with strings quoted and booleans and ints
         * bare, and an unset string shows as 'null'.
         */
        @Override
        public String toString() {
            return "DGuardHouse{" +
                    "ID='" + ID + '\'' +
                    ", Name='" + Name + '\'' +
                    ", Mobile='" + Mobile + '\'' +
                    ", FaceImg='" + FaceImg + '\'' +
                    ", Account='" + Account + '\'' +
                    ", Password='" + Password + '\'' +
                    ", Address='" + Address + '\'' +
                    ", LastModifyTime='" + LastModifyTime + '\'' +
                    ", HeadImage='" + HeadImage + '\'' +
                    ", IdentityNo='" + IdentityNo + '\'' +
                    ", BirthDay='" + BirthDay + '\'' +
                    ", Creator='" + Creator + '\'' +
                    ", PowerStartTime='" + PowerStartTime + '\'' +
                    ", PowerEndTime='" + PowerEndTime + '\'' +
                    ", AddrAuthCode='" + AddrAuthCode + '\'' +
                    ", FingerPrint1='" + FingerPrint1 + '\'' +
                    ", CallPhone='" + CallPhone + '\'' +
                    ", TalkAccount='" + TalkAccount + '\'' +
                    ", TalkPassword='" + TalkPassword + '\'' +
                    ", YZX_UserID='" + YZX_UserID + '\'' +
                    ", YZX_PWD='" + YZX_PWD + '\'' +
                    ", IsAudited=" + IsAudited +
                    ", AppTalkable=" + AppTalkable +
                    ", IsChild=" + IsChild +
                    ", IsShowMKJ=" + IsShowMKJ +
                    ", PhoneTalkable=" + PhoneTalkable +
                    ", IsVideoCall=" + IsVideoCall +
                    ", FingerPrintCode1=" + FingerPrintCode1 +
                    ", Gender=" + Gender +
                    ", IdentityType=" + IdentityType +
                    '}';
        }
    }
}
