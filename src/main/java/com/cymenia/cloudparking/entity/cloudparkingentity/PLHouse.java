/*
 * Holds a house owner's account and profile data and converts it into request data in two forms: a
 * plain map of values and a map of text/plain OkHttp request bodies. Both converters apply the
 * same inclusion rule, so a field that was never given a value is left out instead of being sent
 * as null, 0 or false. A String field counts as given when it is non-empty. The five primitive
 * fields cannot be empty, so each has a boolean flag that only its setter turns on and no method
 * turns off again. Callers therefore set only the fields they want to send before calling either
 * converter.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

//房主类
public class PLHouse {
    private String ID;//用户的ID
    private String Name;//房主姓名
    private String Mobile;//房主联系方式
    private String Account;//房主登录帐号
    private String Password;//用户登陆密码
    private String Address;//地址
    private int RegMethod;//注册途径
    private String LastModifyTime;//修改时间
    /**
     * Records whether setRegMethod was called; without it, an unset RegMethod could not be told
     * apart from an explicit 0.
     */
    private boolean setRegMethod;
    private int Gender;//性别
    /**
     * Does the same for Gender: it is true only after setGender, so setGender(0) still causes 0 to
     * be sent.
     */
    private boolean setGender;
    private String Mail;
    private String QQ;
    private String HeadImage;
    private String IdentityNo;
    private String BirthDay;
    private String NickName;
    private String Creator;//创建人
    private int IdentityType;//身份类别
    /**
     * Set by setIdentityType, which lets an IdentityType of 0 be sent when it is chosen on
     * purpose.
     */
    private boolean setIdentityType;
    private boolean IsAudited;//认证标识
    /**
     * Set by setAudited rather than by a method named after the field; isAudited still returns the
     * raw value, which is false by default.
     */
    private boolean setIsAudited;
    private String AccountSid;
    private boolean IsAutoLock;//是否自动锁车
    /**
     * Set by setIsAutoLock, so an explicit false is sent while an untouched value is left out.
     */
    private boolean setIsAutoLock;

    /**
     * Returns a new HashMap keyed by the field names and holding raw values, with ints and
     * booleans boxed. For example, after only setName("A") and setGender(0), the map holds two
     * entries, Name="A" and Gender=0. An empty-string Mobile or a never-set IdentityType adds no
     * key.
     */
    public Map<String, Object> getMap() {
        Map<String, Object> map = new HashMap<>();

        // TextUtils.isEmpty treats null and "" alike, so setting a String field to "" leaves it
        // out of the output just as leaving it null does.
        if (!TextUtils.isEmpty(ID)) {
            map.put("ID", ID);
        }
        if (!TextUtils.isEmpty(Name)) {
            map.put("Name", Name);
        }
        if (!TextUtils.isEmpty(Mobile)) {
            map.put("Mobile", Mobile);
        }
        if (!TextUtils.isEmpty(Account)) {
            map.put("Account", Account);
        }
        if (!TextUtils.isEmpty(Password)) {
            map.put("Password", Password);
        }
        if (!TextUtils.isEmpty(Address)) {
            map.put("Address", Address);
        }
        // Primitive fields are tested by their set flags, not by their values.
        if (setRegMethod) {
            map.put("RegMethod", RegMethod);
        }
        if (!TextUtils.isEmpty(LastModifyTime)) {
            map.put("LastModifyTime", LastModifyTime);
        }
        if (setGender) {
            map.put("Gender", Gender);
        }
        if (!TextUtils.isEmpty(Mail)) {
            map.put("Mail", Mail);
        }
        if (!TextUtils.isEmpty(QQ)) {
            map.put("QQ", QQ);
        }
        if (!TextUtils.isEmpty(HeadImage)) {
            map.put("HeadImage", HeadImage);
        }
        if (!TextUtils.isEmpty(IdentityNo)) {
            map.put("IdentityNo", IdentityNo);
        }
        if (!TextUtils.isEmpty(BirthDay)) {
            map.put("BirthDay", BirthDay);
        }
        if (!TextUtils.isEmpty(NickName)) {
            map.put("NickName", NickName);
        }
        if (!TextUtils.isEmpty(Creator)) {
            map.put("Creator", Creator);
        }
        if (setIdentityType) {
            map.put("IdentityType", IdentityType);
        }
        if (setIsAudited) {
            map.put("IsAudited", IsAudited);
        }
        if (!TextUtils.isEmpty(AccountSid)) {
            map.put("AccountSid", AccountSid);
        }

        if (setIsAutoLock) {
            map.put("IsAutoLock", IsAutoLock);
        }

        return map;
    }

    /**
     * Mirrors getMap key for key, with the same inclusion tests, but wraps each value as a
     * text/plain RequestBody, so each included field becomes its own text body in a new map on
     * every call.
     */
    public Map<String, RequestBody> getRequestBodyMap() {
        Map<String, RequestBody> map = new HashMap<>();

        if (!TextUtils.isEmpty(ID)) {
            map.put("ID", RequestBody.create(MediaType.parse("text/plain"), ID));
        }
        if (!TextUtils.isEmpty(Name)) {
            map.put("Name", RequestBody.create(MediaType.parse("text/plain"), Name));
        }
        if (!TextUtils.isEmpty(Mobile)) {
            map.put("Mobile", RequestBody.create(MediaType.parse("text/plain"), Mobile));
        }
        if (!TextUtils.isEmpty(Account)) {
            map.put("Account", RequestBody.create(MediaType.parse("text/plain"), Account));
        }
        if (!TextUtils.isEmpty(Password)) {
            map.put("Password", RequestBody.create(MediaType.parse("text/plain"), Password));
        }
        if (!TextUtils.isEmpty(Address)) {
            map.put("Address", RequestBody.create(MediaType.parse("text/plain"), Address));
        }
        if (setRegMethod) {
            // Numbers become their decimal text, so a RegMethod of 2 is sent as "2", and booleans
            // become "true" or "false" through String.valueOf.
            map.put("RegMethod", RequestBody.create(MediaType.parse("text/plain"), "" + RegMethod));
        }
        if (!TextUtils.isEmpty(LastModifyTime)) {
            map.put("LastModifyTime", RequestBody.create(MediaType.parse("text/plain"), LastModifyTime));
        }

        if (setGender) {
            map.put("Gender", RequestBody.create(MediaType.parse("text/plain"), "" + Gender));
        }

        if (!TextUtils.isEmpty(Mail)) {
            map.put("Mail", RequestBody.create(MediaType.parse("text/plain"), Mail));
        }
        if (!TextUtils.isEmpty(QQ)) {
            map.put("QQ", RequestBody.create(MediaType.parse("text/plain"), QQ));
        }
        if (!TextUtils.isEmpty(HeadImage)) {
            map.put("HeadImage", RequestBody.create(MediaType.parse("text/plain"), HeadImage));
        }
        if (!TextUtils.isEmpty(IdentityNo)) {
            map.put("IdentityNo", RequestBody.create(MediaType.parse("text/plain"), IdentityNo));
        }
        if (!TextUtils.isEmpty(BirthDay)) {
            map.put("BirthDay", RequestBody.create(MediaType.parse("text/plain"), BirthDay));
        }
        if (!TextUtils.isEmpty(NickName)) {
            map.put("NickName", RequestBody.create(MediaType.parse("text/plain"), NickName));
        }
        if (!TextUtils.isEmpty(Creator)) {
            map.put("Creator", RequestBody.create(MediaType.parse("text/plain"), Creator));
        }
        if (setIdentityType) {
            map.put("IdentityType", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(IdentityType)));
        }
        if (setIsAudited) {
            map.put("IsAudited", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(IsAudited)));
        }
        if (!TextUtils.isEmpty(AccountSid)) {
            map.put("AccountSid", RequestBody.create(MediaType.parse("text/plain"), AccountSid));
        }
        if (setIsAutoLock) {
            map.put("IsAutoLock", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(IsAutoLock)));
        }
        return map;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public int getRegMethod() {
        return RegMethod;
    }

    /**
     * Stores the value and marks RegMethod as given; the flag stays on for the rest of the
     * object's life.
     */
    public void setRegMethod(int regMethod) {
        setRegMethod = true;
        RegMethod = regMethod;
    }

    public String getLastModifyTime() {
        return LastModifyTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        LastModifyTime = lastModifyTime;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int gender) {
        setGender = true;
        Gender = gender;
    }

    public String getMail() {
        return Mail;
    }

    public void setMail(String mail) {
        Mail = mail;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String qQ) {
        QQ = qQ;
    }

    public String getHeadImage() {
        return HeadImage;
    }

    public void setHeadImage(String headImage) {
        HeadImage = headImage;
    }

    public String getIdentityNo() {
        return IdentityNo;
    }

    public void setIdentityNo(String identityNo) {
        IdentityNo = identityNo;
    }

    public String getBirthDay() {

        return BirthDay;
    }

    public void setBirthDay(String birthDay) {
        BirthDay = birthDay;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    public int getIdentityType() {
        return IdentityType;
    }

    public void setIdentityType(int identityType) {
        setIdentityType = true;
        IdentityType = identityType;
    }

    /**
     * Reads the stored value directly and returns false both when the field is unset and when it
     * is set to false; only whether the converters include the IsAudited key tells these cases
     * apart.
     */
    public boolean isAudited() {

        return IsAudited;
    }

    /**
     * Marks IsAudited as given; the key in both maps is still "IsAudited".
     */
    public void setAudited(boolean audited) {
        setIsAudited = true;
        IsAudited = audited;
    }

    public String getAccountSid() {
        return AccountSid;
    }

    public void setAccountSid(String accountSid) {
        AccountSid = accountSid;
    }

    /**
     * Unlike isAudited, this boolean getter uses the get prefix.
     */
    public boolean getIsAutoLock() {
        return IsAutoLock;
    }

    public void setIsAutoLock(boolean isAutoLock) {
        setIsAutoLock = true;
        IsAutoLock = isAutoLock;
    }

    /**
     * Prints every field's stored value, showing unset primitives as 0 or false, so it does not
     * reveal which fields the converters would include; IsAutoLock is printed inside single
     * quotes.
     */
    @Override
    public String toString() {
        return "PLHouse{" +
                "ID='" + ID + '\'' +
                ", Name='" + Name + '\'' +
                ", Mobile='" + Mobile + '\'' +
                ", Account='" + Account + '\'' +
                ", Password='" + Password + '\'' +
                ", Address='" + Address + '\'' +
                ", RegMethod=" + RegMethod +
                ", LastModifyTime='" + LastModifyTime + '\'' +
                ", Gender=" + Gender +
                ", Mail='" + Mail + '\'' +
                ", QQ='" + QQ + '\'' +
                ", HeadImage='" + HeadImage + '\'' +
                ", IdentityNo='" + IdentityNo + '\'' +
                ", BirthDay='" + BirthDay + '\'' +
                ", NickName='" + NickName + '\'' +
                ", Creator='" + Creator + '\'' +
                ", IdentityType=" + IdentityType +
                ", IsAudited=" + IsAudited +
                ", AccountSid='" + AccountSid + '\'' +
                ", IsAutoLock='" + IsAutoLock + '\'' +
                '}';
    }
}
