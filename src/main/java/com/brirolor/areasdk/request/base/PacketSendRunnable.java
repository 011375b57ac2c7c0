package com.brirolor.areasdk.request.base;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Timer;

/**
 * Runnable发送包
 */

final class PacketSendRunnable implements Runnable {

    final BaseTask task;

    PacketSendRunnable(BaseTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // An unresolvable host, or a build that throws, skips the remaining sends. The timer below
        // is still armed, so the task ends with -1.
        try {
            // 获取报文列表
            List<byte[]> packets = task.getPackets();
            // 有值则循环发给host
            if (packets != null && packets.size() > 0) {

                for (byte[] bytes : packets) {

                    task.sendUdpData(InetAddress.getByName(task.host), task.port, bytes);

                }
                // 无值则单次发送报文
            } else {

                byte[] bytes = task.buildRequest();
                // A null request sends nothing, and the task likewise ends by timeout.
                if (bytes != null) {

                    task.sendUdpData(InetAddress.getByName(task.host), task.port, bytes);
                }
            }
        } catch (UnknownHostException | RuntimeException e) {
            e.printStackTrace();
        }
        // There is only one timer per task, and it starts after the packets are handed to the UDP
        // server.
        if (task.timeoutTimer == null) {
            task.timeoutTimer = new Timer();
            task.timeoutTimer.schedule
                    (new TimeoutTask(this),
                            task.timeoutMillis);
        }
    }

}
