/*
 * Signals that a device linkage was changed; failures arrive through the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 修改设备联动的回调
 */
public interface EditDeviceLinkageCallBack extends BaseCallBack {

    void onSuccess();
}
