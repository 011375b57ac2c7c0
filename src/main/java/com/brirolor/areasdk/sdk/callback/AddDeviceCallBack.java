/*
 * Hands each newly reported Device to onSuccess; errors arrive through the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Device;

/**
 * 监听到主机上报新添加的设备的回调
 */
public interface AddDeviceCallBack extends BaseCallBack {

    void onSuccess(Device device);
}
