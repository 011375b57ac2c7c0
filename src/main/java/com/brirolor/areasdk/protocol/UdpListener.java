/*
 * Receives each new, non-duplicate data packet on the receiver thread.
 */
package com.brirolor.areasdk.protocol;

public interface UdpListener {

    void onReceive(ReceivedData data);
}
