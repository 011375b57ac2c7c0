/*
 * Delivers devices and rooms together in one onSuccess call as two separate lists; errors reach
 * onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;

import java.util.List;

/**
 * 获取设备和房间列表的回调
 */
public interface SearchDeviceAndRoomListCallBack extends BaseCallBack {

    void onSuccess(List<Device> devices, List<Room> rooms);
}
