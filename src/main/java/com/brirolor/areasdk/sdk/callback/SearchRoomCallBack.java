/*
 * Delivers the room list through onSuccess; errors reach the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Room;

import java.util.List;

/**
 * 获取房间列表的回调
 */
public interface SearchRoomCallBack extends BaseCallBack {

    void onSuccess(List<Room> rooms);
}
