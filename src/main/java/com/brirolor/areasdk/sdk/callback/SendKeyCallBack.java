/*
 * Signals that an infrared key was sent; failures arrive through the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 发送红外按键的回调
 */
public interface SendKeyCallBack extends BaseCallBack {

    void onSuccess();
}
