/*
 * Signals that a device linkage was added, with no data; failures use onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 添加设备联动的回调
 */
public interface AddDeviceLinkageCallBack extends BaseCallBack {

    void onSuccess();
}
