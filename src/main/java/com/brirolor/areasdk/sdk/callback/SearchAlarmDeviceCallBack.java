/*
 * Delivers the alarm device list as AlarmDevice beans in onSuccess; errors reach onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.AlarmDevice;

import java.util.List;

/**
 * 获取报警安防设备列表的回调
 */
public interface SearchAlarmDeviceCallBack extends BaseCallBack {

    void onSuccess(List<AlarmDevice> alarmDevices);
}
