/*
 * Signals that a sensor linkage was changed; failures arrive through the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 修改传感器联动的回调
 */
public interface EditEnvironmentLinkageCallBack extends BaseCallBack {

    void onSuccess();
}
