/*
 * Holds one room record with its ID, name and type, as listed by SearchRoomCallBack and
 * SearchDeviceAndRoomListCallBack.
 */
package com.brirolor.areasdk.sdk.bean;

/**
 * 房间
 */
public class Room {
    /**
     * 房间ID
     */
    private int roomID;
    /**
     * 房间名称
     */
    private String roomName;
    /**
     * 房间类型
     */
    private int roomType;

    /**
     * roomID is an int here but a short in Device and Remote, so matching against them compares a
     * widened short with this int.
     */
    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    @Override
    public String toString() {
        return "Room{" +
                "roomID=" + roomID +
                ", roomName='" + roomName + '\'' +
                ", roomType=" + roomType +
                '}';
    }
}
