/*
 * Signals that a room was deleted, with no data; failures come through onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 删除房间的回调
 */
public interface DeleteRoomCallBack extends BaseCallBack {

    void onSuccess();
}
