// Stand-in for the Linphone SIP SDK (no public registry serves it): the parameters of a call. The
// stand-in sends no video, so the sent video size is 0x0.
package org.linphone.core;

public class CallParams {
    private boolean videoEnabled;

    CallParams(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public void enableVideo(boolean enabled) {
        videoEnabled = enabled;
    }

    public VideoDefinition getSentVideoDefinition() {
        return new VideoDefinition(0, 0);
    }

    boolean videoEnabled() {
        return videoEnabled;
    }

    CallParams copy() {
        return new CallParams(videoEnabled);
    }
}
