/*
 * Delivers one device's status as an int; errors reach the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 获取单个设备的状态的回调
 */
public interface SearchSingleDeviceStatusCallBack extends BaseCallBack {

    void onSuccess(int status);
}
