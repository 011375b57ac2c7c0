/*
 * Signals that the host left add-device mode; failures arrive through onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 退出添加设备状态的回调
 */
public interface ToQuitAddDeviceStatusCallBack extends BaseCallBack {

    void onSuccess();
}
