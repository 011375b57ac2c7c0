/*
 * Signals that a sensor linkage was deleted; failures arrive through the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 删除传感器联动的回调
 */
public interface DeleteEnvironmentLinkageCallBack extends BaseCallBack {

    void onSuccess();
}
