/*
 * Signals that a room was edited, with no data; failures come through onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 编辑房间的回调
 */
public interface EditRoomCallBack extends BaseCallBack {

    void onSuccess();
}
