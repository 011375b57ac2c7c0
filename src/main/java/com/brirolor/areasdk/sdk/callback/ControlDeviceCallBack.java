package com.brirolor.areasdk.sdk.callback;

/**
 * 控制设备的回调
 */
public interface ControlDeviceCallBack extends BaseCallBack {

    /**
     * @param status 设备控制后的状态
     */
    void onSuccess(int status);
}
