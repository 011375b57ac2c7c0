/*
 * Signals that an infrared remote was changed; failures arrive through the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 修改红外遥控的回调
 */
public interface EditInfraredCallBack extends BaseCallBack {

    void onSuccess();
}
