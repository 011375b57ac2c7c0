// Stand-in for the Linphone SIP SDK (no public registry serves it): one call of a Core. Its state
// moves one step per Core.iterate() (see Core for the paths), and each step is reported through
// CoreListener.onCallStateChanged from iterate(). No media flows.
package org.linphone.core;

public class Call {

    public enum State {
        Idle,
        IncomingReceived,
        OutgoingInit,
        OutgoingProgress,
        OutgoingRinging,
        Connected,
        StreamsRunning,
        Error,
        End,
        Released
    }

    private final Core core;
    final boolean outgoing;
    private final Address remote;
    private CallParams params;
    final long createdAt = System.currentTimeMillis();

    // Kept by the core, under its lock: the state reported last, the next one to report (null
    // while the call waits for someone: an answer, a hang-up) and why it fails.
    State state = State.Idle;
    State next;
    String reason;

    Call(Core core, boolean outgoing, Address remote, CallParams params) {
        this.core = core;
        this.outgoing = outgoing;
        this.remote = remote;
        this.params = params;
    }

    public State getState() {
        synchronized (core) {
            return state;
        }
    }

    /** Answers an incoming call that is ringing: 0, else -1. */
    public int acceptWithParams(CallParams params) {
        synchronized (core) {
            if (outgoing || state != State.IncomingReceived || next != null) {
                return -1;
            }
            if (params != null) {
                this.params = params.copy();
            }
            next = State.Connected;
            return 0;
        }
    }

    public CallParams getCurrentParams() {
        synchronized (core) {
            return params.copy();
        }
    }

    public String getRemoteAddressAsString() {
        return remote.asString();
    }

    Address remote() {
        return remote;
    }

    void setParams(CallParams params) {
        this.params = params.copy();
    }

    boolean isEnding() {
        return state == State.Error || state == State.End || state == State.Released
                || next == State.Error || next == State.End || next == State.Released;
    }
}
