/*
 * Signals that the host entered add-device mode; failures arrive through onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 进入添加设备状态的回调
 */
public interface ToAddDeviceStatusCallBack extends BaseCallBack {

    void onSuccess();
}
