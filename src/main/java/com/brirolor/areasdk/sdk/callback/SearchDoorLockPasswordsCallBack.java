/*
 * Delivers temporary lock passwords as DoorLockPassword beans in onSuccess; errors arrive through
 * onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.DoorLockPassword;

import java.util.List;

/**
 * 获取门锁密码列表的回调
 */
public interface SearchDoorLockPasswordsCallBack extends BaseCallBack {

    void onSuccess(List<DoorLockPassword> doorLockPasswords);
}
