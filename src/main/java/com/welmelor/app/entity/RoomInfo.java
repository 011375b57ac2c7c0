/*
 * One node of the room tree; the same type stands for building, unit and room, and islast says
 * which list holds the next level. Walking down means reading getIslast and then getRooms or
 * getUnits.
 */
package com.welmelor.app.entity;

import java.util.List;

/**
 * 小区的房间树：楼栋、单元、房间。islast 为 "0" 时下一级在 rooms 中，为 "1" 时在 units 中，
 * 其他值表示本身就是房间
 */
public class RoomInfo {

    private String id;
    private String name;
    private String islast;
    private List<RoomInfo> rooms;
    private List<RoomInfo> units;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIslast() {
        return islast;
    }

    public List<RoomInfo> getRooms() {
        return rooms;
    }

    public List<RoomInfo> getUnits() {
        return units;
    }
}
