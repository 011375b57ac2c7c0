/*
 * Tracks one outgoing datagram for retransmission. It is sent at most three times, more than 500
 * ms apart, and counts as expired once all attempts are used and 1500 ms have passed since
 * creation. Its id is the RawPacket sequence, which both acknowledgements and equals compare.
 */
package com.brirolor.areasdk.protocol;

import java.net.InetAddress;

public final class SendTask {

    private final InetAddress address;
    private int maxAttempts = 3;
    private long createdTime;
    private int attemptLimit;
    private int resendIntervalMs;

    private HeaderPacket packet;
    private int sentCount;
    private long lastSendTime;
    private int port;

    public SendTask(InetAddress address, int port, byte[] data) {
        this.createdTime = System.currentTimeMillis();
        this.address = address;
        this.port = port;
        this.packet = new RawPacket(data);
        this.attemptLimit = maxAttempts;
        this.resendIntervalMs = 500;
    }

    public final boolean isExpired() {
        long now = System.currentTimeMillis();
        if (sentCount < attemptLimit) {
            return false;
        }
        // Example: a task created at t is sent near t, after t+500 and after t+1000, and is
        // expired from t+1500 onward.
        return resendIntervalMs * attemptLimit + createdTime <= now;
    }

    public final boolean shouldSend() {
        long currentTime = System.currentTimeMillis();
        // lastSendTime starts at 0, so the first call always passes this check. Each true return
        // uses up one attempt, so callers must send whenever it returns true.
        if (currentTime - lastSendTime <= resendIntervalMs)
            return false;
        if (sentCount >= attemptLimit)
            return false;
        // update status
        sentCount++;
        lastSendTime = currentTime;
        return true;
    }


    public final byte[] getPayload() {
        return packet.encode();
    }

    public final InetAddress getAddress() {
        return address;
    }

    public final int getPort() {
        return port;
    }

    /**
     * Two tasks are equal when their packets have the same sequence; any object that is not a
     * SendTask gives false.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == null)
            return false;
        if (o instanceof SendTask) {
            HeaderPacket p = ((SendTask) o).packet;
            if (p != null && p instanceof HeaderPacket) {
                HeaderPacket headerPacket = p;
                return headerPacket.getSequence() == packet.getSequence();
            }
        } else {
            return this == o;
        }
        return false;
    }

    public final int getId() {
        return packet.getSequence();
    }

}
