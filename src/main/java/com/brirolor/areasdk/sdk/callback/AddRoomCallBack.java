/*
 * Signals that a room was added, with no data; failures come through onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 添加房间的回调
 */
public interface AddRoomCallBack extends BaseCallBack {

    void onSuccess();
}
