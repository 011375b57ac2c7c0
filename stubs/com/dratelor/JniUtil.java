// Stand-in for the camera vendor's native library (its Java wrapper com.dratelor.JniUtil), which
// no registry serves: initSDK checks and keeps the log directory as the native start-up would and
// starts the library (CameraStandIn, which plays the cameras) with the application that gets its
// callbacks; the other calls act on a connected window through CameraStandIn.
package com.dratelor;

import android.content.Context;
import android.view.Surface;

import java.io.File;
import java.io.IOException;

public class JniUtil {

    /** The log directory of the started SDK; null until initSDK succeeds. */
    private static String logPath;

    /**
     * Starts the SDK with its log directory. Throws IOException when the directory does not exist
     * and cannot be made, as the native start-up does when it cannot open its log.
     */
    public static synchronized void initSDK(Context context, String logPath, String extra) throws IOException {
        File dir = new File(logPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create log directory " + logPath);
        }
        JniUtil.logPath = logPath;
        CameraStandIn.start(context.getApplicationContext());
    }

    public static void openSound(int window) {
        CameraStandIn.setSound(window, true);
    }

    public static void closeSound(int window) {
        CameraStandIn.setSound(window, false);
    }

    /** Shows the window's live picture again on {@code surface}; false when it is not connected. */
    public static boolean resumeVideo(int window, Surface surface) {
        return surface != null && CameraStandIn.setVideoPaused(window, false);
    }

    public static boolean resumeSurface(int window, Surface surface) {
        return surface != null && CameraStandIn.setVideoPaused(window, false);
    }

    public static void pauseVideo(int window) {
        CameraStandIn.setVideoPaused(window, true);
    }

    public static void pauseSurface(int window) {
        CameraStandIn.setVideoPaused(window, true);
    }

    /** Sends the microphone to the camera while a talk is open. */
    public static void startRecordSendAudio(int window) {
        CameraStandIn.setSendingAudio(window, true);
    }

    public static void stopRecordSendAudio(int window) {
        CameraStandIn.setSendingAudio(window, false);
    }

    /** Plays the camera's sound again. */
    public static void resumeAudio(int window) {
        CameraStandIn.setSound(window, true);
    }

    public static void resetAecDenoise(int window, boolean aec, boolean denoise) {
        CameraStandIn.setAecDenoise(window, aec, denoise);
    }

    /** Records the live stream into AppConsts.VIDEO_PATH/<millis>.mp4 until stopRecord. */
    public static void startRecord(int window) {
        CameraStandIn.startRecord(window, new File(AppConsts.VIDEO_PATH, System.currentTimeMillis() + ".mp4"));
    }

    public static void stopRecord(int window) {
        CameraStandIn.stopRecord(window);
    }

    /** Saves the current picture as AppConsts.CAPTURE_PATH/<millis>.jpg. */
    public static boolean capture(int window) {
        File dir = new File(AppConsts.CAPTURE_PATH);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        return CameraStandIn.screenShot(window, AppConsts.CAPTURE_PATH + System.currentTimeMillis() + ".jpg", 90);
    }

    /** Where the next download of the window is written. */
    public static void setDownloadFileName(int window, String path) {
        CameraStandIn.setDownloadTarget(window, path);
    }
}
