// Stand-in for the camera vendor's "cloud 2.0" wrapper (com.dratelor.cloud2play.Cloud2Util), which
// no registry serves: connection, PTZ, talk and LAN search go to CameraStandIn, which plays the
// cameras; their answers come back through the application's onJniNotify.
package com.dratelor.cloud2play;

import android.view.Surface;

import com.dratelor.CameraStandIn;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;

public class Cloud2Util {

    /**
     * Connects the channel's window (its index in the device's list) to the device, by number (or
     * by IP when the number is empty), with the channel's stream index. Above 255 is the
     * connection handle; 25 wrong user or password; -1 library not started; -2 camera offline.
     */
    public static int connect(Channel channel, Surface surface, String vtmIp) {
        Device device = channel.getParent();
        return CameraStandIn.connect(channel.getIndex(), device.getFullNo(), device.getIp(), channel.getChannel(),
                channel.getStreamIndex(), device.getUser(), device.getPwd());
    }

    public static void disconnect(int window) {
        CameraStandIn.disconnect(window);
    }

    /** Asks for the PTZ state; the text reply (225, ptz_move_stat_get) carries movespeed. */
    public static void getPTZStat(int window, int channel, String user, String pwd) {
        CameraStandIn.ptz(window, "ptz_move_stat_get", user, pwd, 0);
    }

    public static void ptzMoveStart(int window, int channel, int pan, int tilt, int zoom, String user, String pwd) {
        CameraStandIn.ptz(window, "ptz_move_start", user, pwd, 0, pan, tilt);
    }

    public static void ptzMoveStop(int window, int channel, String user, String pwd) {
        CameraStandIn.ptz(window, "ptz_move_stop", user, pwd, 0);
    }

    /** Switches the auto cruise on or off. */
    public static void ptzAuto(int window, int channel, int speed, String user, String pwd) {
        CameraStandIn.ptz(window, "ptz_auto", user, pwd, speed);
    }

    public static void ptzFocusStart(int window, int channel, int focus, int reserved, String user, String pwd) {
        CameraStandIn.ptz(window, "ptz_focus_start", user, pwd, 0);
    }

    public static void ptzFocusStop(int window, int channel, String user, String pwd) {
        CameraStandIn.ptz(window, "ptz_focus_stop", user, pwd, 0);
    }

    /** Opens a talk; the camera accepts it (232, arg2 1). */
    public static void octChatOpen(int window) {
        CameraStandIn.chat(window, true);
    }

    public static void octChatClose(int window) {
        CameraStandIn.chat(window, false);
    }

    /**
     * Searches the LAN; each camera found comes as 233. 0 started, -20 no LAN search server
     * (CloudUtil.startLanSearchServer), -24 a search is already running.
     */
    public static int octLanSearchDevice() {
        return CameraStandIn.lanSearch();
    }
}
