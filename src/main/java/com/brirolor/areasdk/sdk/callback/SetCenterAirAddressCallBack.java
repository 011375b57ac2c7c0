/*
 * Signals that the central air conditioner address was set; failures use onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 设置中央空调地址的回调
 */
public interface SetCenterAirAddressCallBack extends BaseCallBack {

    void onSuccess();
}
