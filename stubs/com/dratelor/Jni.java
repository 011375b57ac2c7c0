// Stand-in for the camera vendor's native class com.dratelor.Jni (its static native methods), which
// no registry serves: each call acts on a connected window of CameraStandIn, which plays the
// cameras.
package com.dratelor;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Jni {

    /**
     * Opens stream {@code streamType} (1 HD, 2 SD, 3 fluent) of the connected window; the camera
     * sends its first picture (169). Above 0 on success, -1 when the window is not connected.
     */
    public static int octStreamOpen(int window, int channel, int streamType, int reserved) {
        return CameraStandIn.streamOpen(window, streamType);
    }

    /** 0 when the window's open stream was closed, -1 when there was none. */
    public static int octStreamClose(int window) {
        return CameraStandIn.streamClose(window);
    }

    public static boolean playAudio(int window, boolean play) {
        return CameraStandIn.setSound(window, play);
    }

    /** Writes the window's current picture to {@code path}; false when no stream is open. */
    public static boolean screenShot(int window, String path, int quality) {
        return CameraStandIn.screenShot(window, path, quality);
    }

    /** Base64 of the UTF-8 bytes, on one line. */
    public static String utlBase64Encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
