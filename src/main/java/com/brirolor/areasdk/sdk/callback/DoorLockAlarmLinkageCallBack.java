/*
 * Signals that the door lock alarm linkage was set; failures arrive through onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 设置门锁报警联动的回调
 */
public interface DoorLockAlarmLinkageCallBack extends BaseCallBack {

    void onSuccess();
}
