/*
 * Signals that an alarm device was edited; failures arrive through the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 编辑报警安防设备的回调
 */
public interface EditAlarmDeviceCallBack extends BaseCallBack {

    void onSuccess();
}
