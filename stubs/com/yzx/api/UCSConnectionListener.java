// Stand-in for the cloud-call vendor SDK (no registry serves it): how the SDK reports the outcome
// of UCSService.connect. Registered with UCSService.addConnectionListener; see CloudCallStandIn.
package com.yzx.api;

public interface UCSConnectionListener {

    void onConnectionSuccessful();

    /** reason: the platform's status code; msg: its text. */
    void onConnectionFailed(int reason, String msg);
}
