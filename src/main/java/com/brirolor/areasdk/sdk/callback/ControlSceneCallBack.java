/*
 * Signals that a scene was run, with no data; failures come through onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 控制场景的回调
 */
public interface ControlSceneCallBack extends BaseCallBack {

    void onSuccess();
}
