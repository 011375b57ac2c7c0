// Stand-in for the P2P camera SDK (com.tutk.IOTC), which no registry serves: it plays the P2P
// cameras from a setting. Nothing leaves the process: no network, no picture.
//
// Setting (Java system property, read at each use):
//   standin.p2p.cameras = UID[:user:pwd][@ip],...   the cameras that are online. Connecting to another
//       UID fails; a camera listed with user and password refuses other credentials; one listed
//       with @ip is on the phone's LAN and answers SearchLAN.
package com.tutk.IOTC;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Camera {

    public static final String SETTING_CAMERAS = "standin.p2p.cameras";

    public static final int CONNECT_OK = 0;
    /** Camera.init has not run. */
    public static final int CONNECT_NOT_INITIALIZED = -1;
    /** No camera with that UID is online. */
    public static final int CONNECT_OFFLINE = -2;
    /** Wrong user name or password. */
    public static final int CONNECT_BAD_ACCOUNT = -3;

    private static boolean initialized;

    private String uid;

    /** Starts the SDK; 0. */
    public static synchronized int init() {
        initialized = true;
        return 0;
    }

    /** The cameras on the LAN (empty when none answers); null before init. */
    public static st_LanSearchInfo[] SearchLAN() {
        synchronized (Camera.class) {
            if (!initialized) {
                return null;
            }
        }
        List<st_LanSearchInfo> found = new ArrayList<>();
        for (String[] e : listed()) {
            if (e[3] != null) {
                st_LanSearchInfo info = new st_LanSearchInfo();
                info.UID = e[0].getBytes(StandardCharsets.US_ASCII);
                info.IP = e[3].getBytes(StandardCharsets.US_ASCII);
                found.add(info);
            }
        }
        return found.toArray(new st_LanSearchInfo[0]);
    }

    /** Connects to camera {@code uid} with the account; CONNECT_OK or a CONNECT_* failure. */
    public synchronized int connect(String uid, String user, String pwd) {
        synchronized (Camera.class) {
            if (!initialized) {
                return CONNECT_NOT_INITIALIZED;
            }
        }
        for (String[] e : listed()) {
            if (e[0].equals(uid)) {
                if (e[1] != null && !(e[1].equals(user) && e[2].equals(pwd))) {
                    return CONNECT_BAD_ACCOUNT;
                }
                this.uid = uid;
                return CONNECT_OK;
            }
        }
        return CONNECT_OFFLINE;
    }

    public synchronized void disconnect() {
        uid = null;
    }

    public synchronized boolean isConnected() {
        return uid != null;
    }

    /** Each listed camera as {uid, user, pwd, ip}; user, pwd and ip may be null. */
    private static List<String[]> listed() {
        List<String[]> list = new ArrayList<>();
        for (String item : System.getProperty(SETTING_CAMERAS, "").split(",")) {
            item = item.trim();
            if (item.length() == 0) {
                continue;
            }
            String ip = null;
            int at = item.lastIndexOf('@');
            if (at >= 0) {
                ip = item.substring(at + 1);
                item = item.substring(0, at);
            }
            String[] parts = item.split(":", 3);
            boolean account = parts.length == 3;
            list.add(new String[]{parts[0], account ? parts[1] : null, account ? parts[2] : null, ip});
        }
        return list;
    }
}
