/*
 * Signals that the door lock open linkage was set; failures arrive through onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 设置门锁开门联动的回调
 */
public interface DoorLockOpenLinkageCallBack extends BaseCallBack {

    void onSuccess();
}
