/*
 * Signals that a door lock password was added; failures arrive through the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 添加门锁临时密码的回调
 */
public interface AddDoorLockKeyCallBack extends BaseCallBack {

    void onSuccess();
}
