// Stand-in for the Linphone SIP SDK (no public registry serves it): the NAT traversal settings
// (STUN/TURN server, ICE). The stand-in has no media, so they are only kept.
package org.linphone.core;

public class NatPolicy {
    private String stunServer;
    private String stunServerUsername;
    private boolean iceEnabled;
    private boolean stunEnabled;
    private boolean turnEnabled;

    NatPolicy() {
    }

    public void setStunServer(String stunServer) {
        this.stunServer = stunServer;
    }

    public void enableIce(boolean enabled) {
        iceEnabled = enabled;
    }

    public void enableStun(boolean enabled) {
        stunEnabled = enabled;
    }

    public void enableTurn(boolean enabled) {
        turnEnabled = enabled;
    }

    public String getStunServerUsername() {
        return stunServerUsername;
    }

    public void setStunServerUsername(String username) {
        stunServerUsername = username;
    }
}
