/*
 * Signals that an infrared key was learned; failures arrive through the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 学习红外按键的回调
 */
public interface LearnKeyCallBack extends BaseCallBack {

    void onSuccess();
}
