// Part of the P2P camera SDK stand-in (com.tutk.IOTC, no registry serves it): one camera found by
// Camera.SearchLAN.
package com.tutk.IOTC;

public class st_LanSearchInfo {

    /** The camera's UID, ASCII. */
    public byte[] UID;
    /** Its IP address on the LAN, ASCII. */
    public byte[] IP;
}
