/*
 * Delivers a lock's keys as DoorLockKey beans in onSuccess; errors reach onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.DoorLockKey;

import java.util.List;

/**
 * 获取门锁钥匙列表的回调
 */
public interface SearchDoorLockKeysCallBack extends BaseCallBack {

    void onSuccess(List<DoorLockKey> doorLockKeys);
}
