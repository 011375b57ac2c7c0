package com.brirolor.areasdk.protocol;

import java.net.InetAddress;

final class ReceivedRecord {

    public long time;
    public InetAddress address;
    /**
     * The receiver stores the packet id here, not the sender's port.
     */
    public int port;

    public ReceivedRecord(UdpService udpService, InetAddress address, int port) {
        this.address = address;
        this.port = port;
        this.time = System.currentTimeMillis();
    }

}
