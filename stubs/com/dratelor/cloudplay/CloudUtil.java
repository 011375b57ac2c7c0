// Stand-in for the camera vendor's cloud wrapper (com.dratelor.cloudplay.CloudUtil), which no
// registry serves: the calls go to CameraStandIn, which plays the cameras.
package com.dratelor.cloudplay;

import com.dratelor.CameraStandIn;

public class CloudUtil {

    /** 4 when the effect flag has the picture turned over, else 0. */
    public static int getVideoDirection(int effectFlag) {
        return CameraStandIn.videoDirection(effectFlag);
    }

    /** The camera answers with its whole state (214, nCmd 2), which holds nEffectFlag. */
    public static void getCurrentVideoDirection(int window) {
        CameraStandIn.getAll(window);
    }

    public static void reBootDevice(int window) {
        CameraStandIn.restart(window, false);
    }

    public static void sendCancelUpdateCmd(int window) {
        CameraStandIn.upgradeCancel(window);
    }

    /** Starts the LAN search server on the phone's address {@code ip}. */
    public static void startLanSearchServer(String ip) {
        CameraStandIn.startLanServer(ip);
    }

    public static void stopLanSearchServer() {
        CameraStandIn.stopLanServer();
    }
}
