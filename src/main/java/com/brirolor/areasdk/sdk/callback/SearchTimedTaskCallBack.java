/*
 * Delivers timed tasks as TimedTask beans in onSuccess; errors reach the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.TimedTask;

import java.util.List;

/**
 * 获取定时任务列表的回调
 */
public interface SearchTimedTaskCallBack extends BaseCallBack {

    void onSuccess(List<TimedTask> timedTasks);
}
