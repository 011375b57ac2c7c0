/*
 * Notes that a packet id arrived from an address, with a timestamp taken at creation so
 * ReceiverThread can drop the record after its duplicate window.
 */
package com.brirolor.areasdk.protocol;

import java.net.InetAddress;

final class ReceivedRecord {

    public long time;
    public InetAddress address;
    public int packetId;

    public ReceivedRecord(UdpService udpService, InetAddress address, int packetId) {
        this.address = address;
        this.packetId = packetId;
        this.time = System.currentTimeMillis();
    }

}
