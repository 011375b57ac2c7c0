/*
 * Carries a task and its final state so handleResult runs on whatever thread client.scheduler
 * posts to.
 */
package com.brirolor.areasdk.request.base;

/**
 * 将结果交给任务处理
 */

final class ResultRunnable implements Runnable {
    private BaseTask task;
    private int state;

    ResultRunnable(BaseTask task, int state) {
        this.task = task;
        this.state = state;
    }

    @Override
    public final void run() {
        task.handleResult(state);
    }
}
