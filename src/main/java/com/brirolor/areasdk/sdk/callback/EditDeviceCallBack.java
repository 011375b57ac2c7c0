/*
 * Signals that a device was edited, with no data; failures come through onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 编辑设备的回调
 */
public interface EditDeviceCallBack extends BaseCallBack {

    void onSuccess();
}
