/*
 * Signals that learned infrared keys were cleared; failures arrive through the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 清除已学习的红外按键的回调
 */
public interface ClearKeyCallBack extends BaseCallBack {

    void onSuccess();
}
