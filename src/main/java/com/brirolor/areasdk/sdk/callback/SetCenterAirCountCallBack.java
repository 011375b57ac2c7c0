/*
 * Signals that the central air conditioner count was set; failures use onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 设置中央空调数量的回调
 */
public interface SetCenterAirCountCallBack extends BaseCallBack {

    void onSuccess();
}
