/*
 * Signals that a device linkage was deleted; failures arrive through the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 删除设备联动的回调
 */
public interface DeleteDeviceLinkageCallBack extends BaseCallBack {

    void onSuccess();
}
