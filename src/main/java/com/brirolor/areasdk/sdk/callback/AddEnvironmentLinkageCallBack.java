/*
 * Signals that a sensor linkage was added, with no data; failures use onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 添加传感器联动的回调
 */
public interface AddEnvironmentLinkageCallBack extends BaseCallBack {

    void onSuccess();
}
