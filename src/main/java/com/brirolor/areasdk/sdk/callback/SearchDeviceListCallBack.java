/*
 * Delivers the device list through onSuccess; errors reach the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Device;

import java.util.List;

/**
 * 获取设备列表的回调
 */
public interface SearchDeviceListCallBack extends BaseCallBack {

    void onSuccess(List<Device> devices);
}
