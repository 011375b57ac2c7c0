// Part of the stand-in for the Linphone SIP SDK (no public registry serves it): the settings and
// the entry points through which a test, or the start command, plays the SIP server and the far
// end of a call. Everything reaches the app through the Core's listeners, from Core.iterate().
//
// Settings (Java system properties, read when used):
//   standin.sip.server = host:port[,host:port...]   the SIP server addresses this stand-in plays
//                                         (default 203.0.113.10:8060, the server the app's code
//                                         names): registrations and calls to them reach this
//                                         stand-in, never the network; any other server is
//                                         unreachable (Request Timeout). The TURN server the code
//                                         names is only kept in the NAT policy: there is no media.
//   standin.sip.register = ok | fail      outcome of every registration (default ok); Failed is
//                                         also reported when no credentials carry the user
//   standin.sip.peer = answer | ring | busy   the far end of an outgoing call (default answer):
//       answer  OutgoingRinging, then Connected, StreamsRunning
//       ring    stays OutgoingRinging until remoteAnswer() or a hang-up
//       busy    Error ("Busy Here"), Released
// Injection:
//   incomingCall(from)  a call from "from" ("1001@host" or "sip:1001@host") to the last started
//                       core; reported as IncomingReceived by the next iterate. Null when that core
//                       has no registered default account (nobody could reach it).
//   remoteAnswer()      the far end answers the current outgoing call that is ringing
//   remoteHangUp()      the far end hangs up the current call: End, Released
//   registered()        whether the last started core's default account is registered
package org.linphone.core;

public final class SipStandIn {

    public static final String SETTING_REGISTER = "standin.sip.register";
    public static final String SETTING_PEER = "standin.sip.peer";
    public static final String SETTING_SERVER = "standin.sip.server";
    private static final String DEFAULT_SERVER = "203.0.113.10:8060";

    private SipStandIn() {
    }

    /** Whether the stand-in plays the SIP server at this host:port. */
    static boolean serves(String hostPort) {
        for (String server : System.getProperty(SETTING_SERVER, DEFAULT_SERVER).split(",")) {
            if (server.trim().equalsIgnoreCase(hostPort)) {
                return true;
            }
        }
        return false;
    }

    public static Call incomingCall(String from) {
        Core core = Core.lastStarted;
        return core == null ? null : core.incomingCall(from);
    }

    public static boolean registered() {
        Core core = Core.lastStarted;
        return core != null && core.isRegistered();
    }

    public static boolean remoteAnswer() {
        Core core = Core.lastStarted;
        return core != null && core.remoteAnswer();
    }

    public static boolean remoteHangUp() {
        Core core = Core.lastStarted;
        return core != null && core.remoteHangUp();
    }
}
