/*
 * Runs the sending loop for UdpService. While holding the service lock it walks the queue, sends
 * each task that SendTask.shouldSend allows, and drops tasks once isExpired is true. It waits on
 * the lock when the queue is empty and is woken by UdpService.enqueue; an interrupt from stop()
 * ends the loop.
 */
package com.brirolor.areasdk.protocol;

import com.brirolor.areasdk.codec.HexUtil;
import com.brirolor.areasdk.util.AreaUtil;

import java.net.DatagramPacket;

final class SenderThread extends Thread {

    private UdpService service;

    private SenderThread(UdpService udpService) {
        this.service = udpService;
    }

    SenderThread(UdpService udpService, byte b) {
        this(udpService);
    }

    @Override
    public final void run() {

        System.out.println(UdpService.TAG + ": UDP Sender start...");
        while (service.sending) {
            try {
                // The lock is held for a whole pass, including the 250 ms sleep after each task.
                // Calls to enqueue and the acknowledgement handling in ReceiverThread therefore
                // wait until the pass ends.
                synchronized (service.lock) {
                    // 如果发送队列为空，则进入等待
                    if (service.sendQueue.isEmpty())
                        service.lock.wait();
                    // 循环发送数据包
                    for (int i = 0; i < service.sendQueue.size(); i++) {
                        SendTask sendTask = service.sendQueue.get(i);
                        AreaUtil util = AreaUtil.getInstance();
                        if (util.sentTasks.size() > 400) {
                            util.sentTasks.clear();
                        }
                        // Every pass adds the task again, so one task can appear several times in
                        // this history.
                        util.sentTasks.add(sendTask);
                        if (sendTask.shouldSend()) {
                            byte[] payload = sendTask.getPayload();
                            DatagramPacket packet = new DatagramPacket(payload, payload.length, sendTask.getAddress(), sendTask.getPort());
                            System.out.println(UdpService.TAG + ": >>send data to:" + sendTask.getAddress() + ":" + sendTask.getPort() + "\n" + HexUtil.hexDump(payload));
                            service.socket.send(packet);
                        }
                        if (sendTask.isExpired()) {
                            // List.remove uses SendTask.equals, so it removes the first queued
                            // task with the same id. i is stepped back so the element that moves
                            // into slot i is visited.
                            service.sendQueue.remove(sendTask);
                            i--;
                        }
                        sleep(250L);
                    }
                }
                // Sleeping outside the lock lets other threads take it between passes.
                sleep(100L);

            } catch (InterruptedException e) {
                System.out.println(UdpService.TAG + ": udp sender interrupted");
                break;
            } catch (Throwable e) {
                System.out.println(UdpService.TAG + ": send udp data err!");
            }
        }
        System.out.println(UdpService.TAG + ": udp sender exit");
    }
}
