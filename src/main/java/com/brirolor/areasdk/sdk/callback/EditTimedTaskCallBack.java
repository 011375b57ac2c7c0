/*
 * Signals that a timed task was changed; failures arrive through the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 修改定时任务的回调
 */
public interface EditTimedTaskCallBack extends BaseCallBack {

    void onSuccess();
}
