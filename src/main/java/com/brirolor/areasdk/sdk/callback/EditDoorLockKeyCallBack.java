/*
 * Signals that a door lock key was edited; failures arrive through the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 编辑门锁钥匙的回调
 */
public interface EditDoorLockKeyCallBack extends BaseCallBack {

    void onSuccess();
}
