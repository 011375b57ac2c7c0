/*
 * One household member with face image, mobile number and review state; implementing Serializable
 * lets it travel in a Bundle. Relation is kept as a raw int code and mapped by whoever reads it.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 房屋成员（业主、家人、租客）的人脸信息
 */
public class FamilyFaceEntity implements Serializable {

    /**
     * 成员 id（删除成员时用）
     */
    private String HId;
    private String Name;
    private String Mobile;
    /**
     * 人脸图片（相对路径）
     */
    private String HeadImage;
    /**
     * true 为已审核
     */
    private boolean IsAudit;
    /**
     * 与业主的关系：0 业主，1 配偶，2 父母，3 亲友，4 女儿，5 儿子，6 同事朋友，7 租客
     */
    private int Relation;

    /**
     * Public no-argument constructor, so an empty instance can be created before its fields are
     * filled.
     */
    public FamilyFaceEntity() {
    }

    public String getHId() {
        return HId;
    }

    public String getName() {
        return Name;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getHeadImage() {
        return HeadImage;
    }

    /**
     * False means the face has not been reviewed yet.
     */
    public boolean isAudit() {
        return IsAudit;
    }

    /**
     * Returns the raw code, e.g. 7 for a renter; turning it into a label is left to callers.
     */
    public int getRelation() {
        return Relation;
    }
}
