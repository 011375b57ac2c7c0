/*
 * Signals that the double switch was set, with no data; failures use onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 设置双联开关的回调
 */
public interface DoubleSetCallBack extends BaseCallBack {

    void onSuccess();
}
