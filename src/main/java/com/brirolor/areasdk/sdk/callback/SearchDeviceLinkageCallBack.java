/*
 * Delivers DeviceLinkage records as one list through onSuccess; errors reach the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.DeviceLinkage;

import java.util.List;

/**
 * 获取设备联动列表的回调
 */
public interface SearchDeviceLinkageCallBack extends BaseCallBack {

    void onSuccess(List<DeviceLinkage> deviceLinkages);
}
