/*
 * Signals that an infrared key was edited; failures arrive through the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 编辑红外按键的回调
 */
public interface EditKeyCallBack extends BaseCallBack {

    void onSuccess();
}
