/*
 * Signals that a scene was added, with no data; failures come through onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 添加场景的回调
 */
public interface AddSceneCallBack extends BaseCallBack {

    void onSuccess();
}
