/*
 * Signals that a scene's linkage was set; failures arrive through the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 设置场景的联动的回调
 */
public interface SetSceneLinkageCallBack extends BaseCallBack {

    void onSuccess();
}
