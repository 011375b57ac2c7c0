/*
 * One room's members grouped by role: a single owner record and lists of family members and
 * renters, all FamilyFaceEntity.
 */
package com.welmelor.app.entity;

import java.util.List;

/**
 * 房间的成员：House 业主，Family 家人，Renter 租客
 */
public class MyFamilyInfo {

    /**
     * A single object, not a list, so each room has one owner in this shape.
     */
    private FamilyFaceEntity House;
    private List<FamilyFaceEntity> Family;
    private List<FamilyFaceEntity> Renter;

    public FamilyFaceEntity getHouse() {
        return House;
    }

    public List<FamilyFaceEntity> getFamily() {
        return Family;
    }

    public List<FamilyFaceEntity> getRenter() {
        return Renter;
    }
}
