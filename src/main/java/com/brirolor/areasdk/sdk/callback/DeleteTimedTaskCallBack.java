/*
 * Signals that a timed task was deleted; failures arrive through the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 删除定时任务的回调
 */
public interface DeleteTimedTaskCallBack extends BaseCallBack {

    void onSuccess();
}
