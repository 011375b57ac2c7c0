/*
 * Signals that a scene was deleted, with no data; failures come through onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 删除场景的回调
 */
public interface DeleteSceneCallBack extends BaseCallBack {

    void onSuccess();
}
