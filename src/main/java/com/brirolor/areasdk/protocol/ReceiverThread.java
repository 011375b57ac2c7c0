/*
 * Runs the receiving loop for UdpService, sorting each datagram that does not come from a local
 * address by length. A four-byte datagram is an acknowledgement and removes the queued SendTasks
 * whose id matches. A datagram longer than twelve bytes is acknowledged by echoing its first four
 * bytes, checked against recent ids from the same address and, if new, passed to the listener.
 * Access to the queue and the records is guarded by the service lock shared with SenderThread.
 */
package com.brirolor.areasdk.protocol;

import com.brirolor.areasdk.codec.HexUtil;
import com.brirolor.areasdk.util.AreaUtil;

import java.net.DatagramPacket;
import java.net.InetAddress;

final class ReceiverThread extends Thread {


    private UdpService service;

    private ReceiverThread(UdpService udpService) {
        this.service = udpService;
    }

    ReceiverThread(UdpService udpService, byte b) {
        this(udpService);
    }

    @Override
    public final void run() {
        System.out.println(UdpService.TAG + ": UDP reveiver start...");
        // DatagramPacket cuts datagrams longer than 1024 bytes down to this size.
        byte[] bufData = new byte[1024];
        DatagramPacket pack = new DatagramPacket(bufData, bufData.length);
        while (service.receiving) {
            try {
                // Blocks until a datagram arrives. When stop() closes the socket this throws, the
                // catch below logs it, and the loop ends because receiving is false.
                service.socket.receive(pack);
                // 获取数据
                int len = pack.getLength();
                byte[] data = new byte[pack.getLength()];
                System.arraycopy(bufData, 0, data, 0, len);
                InetAddress address = pack.getAddress();
                int port = pack.getPort();
                // 过滤自身发出的数据
                if (AreaUtil.isLocalAddress(address)) {
                    continue;
                }
                // The id is matched against SendTask.getId for acknowledgements and stored in
                // ReceivedRecord for data packets. Datagrams shorter than four bytes, or five to
                // twelve bytes long, are neither acknowledged nor delivered.
                int id = AreaUtil.readInt(data);
                // 收到一条回滚消息
                if (len == 4) {
                    System.out.println(UdpService.TAG + ": << receive roll packet... id = " + id);
                    // 收到回滚数据包的目标数据包，应该从发送队列中移除
                    synchronized (service.lock) {
                        for (int i = 0; i < service.sendQueue.size(); i++) {
                            SendTask sendTask = service.sendQueue.get(i);
                            if (sendTask.getId() == id) {
                                service.sendQueue.remove(sendTask); // 是正确的回滚则直接移除目标数据包
                            }
                        }
                    }
                } else if (len > 12) {// 收到正常数据包
                    // 立即回滚该数据包
                    byte[] roll = new byte[4];
                    // The acknowledgement goes out before the duplicate check, so a resent copy is
                    // acknowledged again. This lets the sender stop retrying when the first
                    // acknowledgement was lost.
                    System.arraycopy(data, 0, roll, 0, 4);
                    DatagramPacket pack2 = new DatagramPacket(roll, roll.length, address, port);
                    service.socket.send(pack2);
                    boolean repeat = false;
                    synchronized (service.lock) {
                        // 检查近期是否已收到相同的数据包，同时清除过期记录
                        if (!service.recentReceived.isEmpty()) {
                            for (int i = 0; i < service.recentReceived.size(); i++) {
                                ReceivedRecord record = service.recentReceived.get(i);
                                // Records older than 3200 ms are removed as they are reached, and
                                // i is stepped back so the element that slides into slot i is
                                // still checked.
                                if (record.time + 3200L <= System.currentTimeMillis()) {
                                    service.recentReceived.remove(i--);
                                } else if (record.packetId == id && address.equals(record.address)) {
                                    repeat = true;
                                    break;
                                }
                            }
                        }
                    }
                    // A record is added only when a packet is delivered, and its time is never
                    // refreshed, so any copy arriving within 3200 ms of the first is dropped even
                    // though it was acknowledged.
                    if (!repeat) {
                        String dataExt = HexUtil.formatHex(data);
                        System.out.println(UdpService.TAG + ": << receive data,come from:" + address + ":" + port + " length:" + len);
                        System.out.println(dataExt);
                        ReceivedRecord newRecord = new ReceivedRecord(service, address, id);
                        service.recentReceived.add(newRecord);
                        ReceivedData receivedData = new ReceivedData(address, port, data);
                        // The listener runs on this thread, so a slow callback delays reading the
                        // next datagram.
                        service.listener.onReceive(receivedData);
                        AreaUtil util = AreaUtil.getInstance();
                        // The shared history is cleared completely, not trimmed, once it holds
                        // more than 400 entries.
                        if (util.receivedPackets.size() > 400) {
                            util.receivedPackets.clear();
                        }

                        util.receivedPackets.add(receivedData);
                    }
                }
            } catch (Throwable e) {
                // Any failure while handling one datagram is logged, and the loop goes on to the
                // next.
                System.out.println(UdpService.TAG + ": dispose udp data error...");
            }
        }
        System.out.println(UdpService.TAG + ": udp receiver exit");
    }
}
