/*
 * Signals that a timed task was added; failures arrive through the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 添加定时任务的回调
 */
public interface AddTimedTaskCallBack extends BaseCallBack {

    void onSuccess();
}
