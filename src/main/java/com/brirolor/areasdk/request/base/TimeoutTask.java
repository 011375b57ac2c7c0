/*
 * Fires after timeoutMillis once PacketSendRunnable schedules it, ending the owning task with
 * state -1, which handleResult reports as "TimeOut".
 */
package com.brirolor.areasdk.request.base;

import java.util.TimerTask;

/*******************************************************************************
 * <p>
 * 超时任务
 *
 */

final class TimeoutTask extends TimerTask {

    private PacketSendRunnable owner;

    TimeoutTask(PacketSendRunnable packetSendRunnable) {
        super();
        owner = packetSendRunnable;
    }

    @Override
    public final void run() {
        owner.task.fail(-1);
    }
}
