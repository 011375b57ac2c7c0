/*
 * Signals that a scene was changed, with no data; failures come through onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 修改场景的回调
 */
public interface EditSceneCallBack extends BaseCallBack {

    void onSuccess();
}
