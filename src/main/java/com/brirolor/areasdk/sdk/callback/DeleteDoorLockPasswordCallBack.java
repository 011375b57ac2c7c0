/*
 * Signals that a door lock password was deleted; failures arrive through the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 删除门锁密码的回调
 */
public interface DeleteDoorLockPasswordCallBack extends BaseCallBack {

    void onSuccess();
}
