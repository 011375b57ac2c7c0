// Stand-in for the cloud-call vendor SDK's call API (no registry serves it). Calls go through the
// simulated platform in CloudCallStandIn (states reported to the call-state listeners on the main
// thread). There is no audio or video: nothing rings; mic, flash and preview are kept as flags, the
// speaker goes through the system AudioManager, the camera count comes from the system, and the
// camera/video calls have no picture to act on, so they change nothing.
package com.yzx.api;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gl.softphone.VideoDecParam;
import com.gl.softphone.VideoEncParam;

public class UCSCall {

    private static boolean micMute;
    private static boolean previewOn;
    private static boolean flashOn;
    private static int cameraIndex;

    public static void addCallStateListener(UCSCallStateListener listener) {
        CloudCallStandIn.addCallStateListener(listener);
    }

    public static void removeCallStateListener(UCSCallStateListener listener) {
        CloudCallStandIn.removeCallStateListener(listener);
    }

    /**
     * Calls {@code to}, the far end. The code passes its own id as userData, which the simulated
     * far end does not use.
     */
    public static void dial(CallType callType, String to, String userData) {
        CloudCallStandIn.dial(to);
    }

    /** Hangs up the current call (the stand-in holds one call at a time, so callId may be empty). */
    public static void hangUp(String callId) {
        CloudCallStandIn.hangUp();
    }

    /** Answers the current incoming call. */
    public static void answer(String callId) {
        CloudCallStandIn.answer();
    }

    /** No call media: the tone is not sent. */
    public static void sendDTMF(int number, EditText dtmf) {
    }

    public static void setSpeakerphone(Context context, boolean on) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(on);
    }

    public static boolean isSpeakerphoneOn(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn();
    }

    public static void setMicMute(boolean mute) {
        micMute = mute;
    }

    public static boolean isMicMute() {
        return micMute;
    }

    /** No audio: nothing rings. */
    public static void startRinging(Context context, boolean vibrate) {
    }

    public static void stopRinging(Context context) {
    }

    /** No audio: no ring-back tone is played. */
    public static void startCallRinging(Context context, String filePath) {
    }

    public static void stopCallRinging(Context context) {
    }

    /** No audio stream exists to record: always fails (-1). */
    public static int StartRecord(String savePath) {
        return -1;
    }

    /** Nothing is being recorded: always fails (-1). */
    public static int StopRecord() {
        return -1;
    }

    public static void initCameraConfig(Context context, LinearLayout remote, LinearLayout local) {
    }

    public static void setVideoAttr(VideoDecParam decParam, VideoEncParam encParam) {
    }

    public static void refreshCamera(UCSCameraType cameraType, UCSFrameType frameType) {
    }

    public static int getCameraNum() {
        return Camera.getNumberOfCameras();
    }

    public static int getCurrentCameraIndex() {
        return cameraIndex;
    }

    public static void switchCameraDevice(int index, RotateType rotateType) {
        cameraIndex = index;
    }

    public static void openCamera(UCSCameraType cameraType) {
    }

    public static void closeCamera(UCSCameraType cameraType) {
    }

    public static void switchVideoMode(UCSCameraType cameraType) {
    }

    public static void setCameraPreViewStatu(Context context, boolean on) {
        previewOn = on;
    }

    public static boolean isCameraPreviewStatu(Context context) {
        return previewOn;
    }

    /** No remote picture: nothing is captured and onCameraCapture is not reported. */
    public static void videoCapture(UCSCameraType cameraType, String filePath, String fileName) {
    }

    public static void videoUpdateLocalRotation(int id, int rotation) {
    }

    public static void setFlashCode(boolean on) {
        flashOn = on;
    }

    public static boolean getFlashCode() {
        return flashOn;
    }
}
