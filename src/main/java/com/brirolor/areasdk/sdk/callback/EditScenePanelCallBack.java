/*
 * Signals that the scene panel was set, with no data; failures use onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 设置情景面板的回调
 */
public interface EditScenePanelCallBack extends BaseCallBack {

    void onSuccess();
}
