/*
 * Holds one received datagram: the sender's address and port, and the payload bytes, which are
 * stored as given without copying.
 */
package com.brirolor.areasdk.protocol;

import java.net.InetAddress;
import java.util.Arrays;

public final class ReceivedData {

    private InetAddress address;

    private int port;

    private byte[] data;

    public ReceivedData(InetAddress address, int port, byte[] data) {
        this.address = address;
        this.port = port;
        this.data = data;
    }

    public final InetAddress getAddress() {
        return address;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final byte[] getData() {
        return data;
    }

    /**
     * Lists the payload bytes as signed decimal values through Arrays.toString, under the label
     * UdpReceiveData.
     */
    @Override
    public final String toString() {
        return "UdpReceiveData{" +
                "address=" + address +
                ", port=" + port +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
