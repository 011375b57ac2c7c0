// Stand-in for the cloud-call vendor SDK (no registry serves it): how the SDK reports a call's
// states. Registered with UCSCall.addCallStateListener; see CloudCallStandIn.
package com.yzx.api;

public interface UCSCallStateListener {

    void onDialFailed(String callId, int reason, String msg);

    /** The far end is ringing. */
    void onAlerting(String callId);

    void onAnswer(String callId);

    void onHangUp(String callId, int reason, String msg);

    void onIncomingCall(String callId, String callType, String from, String nickname, String userData);
}
