/*
 * Signals that a device was deleted, with no data; failures come through onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 删除设备的回调
 */
public interface DeleteDeviceCallBack extends BaseCallBack {

    void onSuccess();
}
