// Stand-in for the network-camera vendor's native library (the library behind com.dratelor.Jni and
// its Java side JniUtil, cloud2play.Cloud2Util, cloudplay.CloudUtil and sovplay.SovUtil), which no
// registry serves: this class plays the cameras that the library talks to; those classes are thin
// fronts over it. Nothing leaves the process: no network, no sound, no moving picture.
//
// Settings (Java system properties, read at each use):
//   standin.cameras = NUM[:user:pwd][@ip],...   the cameras that are online. Connecting to another
//       number fails (-2). A camera listed with user and password refuses other credentials (25);
//       one listed with @ip is on the phone's LAN: it answers the LAN search and reports that IP.
//   standin.cameras.sd = DIR   the cameras' SD cards: DIR/<NUM>/<yyyy-MM-dd>/<file>, recordings
//       .mp4, pictures .jpg or .png. A camera without a folder there has no card. The files are
//       only read; formatting a card empties it for the camera, not on disk.
//   standin.cameras.firmware = VERSION   the firmware the upgrade server offers (default none)
// Injection (tests, the start command):
//   reset()   every camera back to its factory state, no connection, no LAN search
//   ptzMovement(num)   {pan, tilt} while the camera's head moves, null while it stands still
//   connectedCamera(window), soundOn(window)   the camera a window is connected to, its sound
// The library starts with JniUtil.initSDK(app, ...). Each camera's answers go to that application
// object through its onJniNotify(what, arg1, arg2, obj), as the native library calls it, posted to
// the main looper in the order the camera sends them. Before initSDK, connect fails (-1).
package com.dratelor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CameraStandIn {

    public static final String SETTING_CAMERAS = "standin.cameras";
    public static final String SETTING_SD = "standin.cameras.sd";
    public static final String SETTING_FIRMWARE = "standin.cameras.firmware";

    // ---- callbacks (what) ----
    /** Connection state of a window; arg2: STATE_*, obj: the reason for STATE_KICKED. */
    public static final int CALL_CONNECT_CHANGE = 161;
    /** Device information after connecting; obj {"device_type","is_jfh"}. */
    public static final int CALL_NORMAL_DATA = 162;
    /** Download; arg2 6 head {"file_length"}, 7 data {"data_len"} (arg1 packet number), 8 tail {"result"}. */
    public static final int CALL_DOWNLOAD = 166;
    /** Remote playback; arg2 1/2 frame (arg1 frame number), 8 {"total"}, 50 end, 57 error. */
    public static final int CALL_PLAY_DATA = 167;
    /** The first picture of a stream. */
    public static final int CALL_NEW_PICTURE = 169;
    /** The link of a window is gone (arg2 0); sub-screens close on it. */
    public static final int CALL_LINK_LOST = 211;
    /** A stream-channel reply: {"nCmd","nPacketType","result","reason","data","nParam"}. */
    public static final int CALL_STREAM_REPLY = 214;
    /** A text-command reply: {"method","error":{"errorcode"},"result"}. */
    public static final int CALL_TEXT_DATA = 225;
    /** Talk; arg2 1 accepted, 2 stopped. */
    public static final int CALL_CHAT = 232;
    /** One camera found by the LAN search: {"dev_name","eid","ip"}. */
    public static final int CALL_LAN_SEARCH = 233;

    // ---- CALL_CONNECT_CHANGE states ----
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_DISCONNECTED = 2;
    public static final int STATE_DEVICE_LOST = 6;

    // ---- Cloud2Util.connect results ----
    /** The library was not started (JniUtil.initSDK). */
    public static final int CONNECT_NOT_STARTED = -1;
    /** No camera with that number (or IP) is online. */
    public static final int CONNECT_OFFLINE = -2;
    /** Wrong user name or password. */
    public static final int CONNECT_BAD_ACCOUNT = 25;
    /** A successful connect returns HANDLE_BASE + window. */
    private static final int HANDLE_BASE = 256;

    // ---- Cloud2Util.octLanSearchDevice results ----
    public static final int SEARCH_STARTED = 0;
    public static final int SEARCH_NO_NETWORK = -20;
    public static final int SEARCH_REPEATED = -24;

    public static final String FACTORY_VERSION = "V1.0.0";
    public static final int DEVICE_TYPE = 4;
    /** The SD card's size in MB. */
    private static final int CARD_TOTAL_MB = 30720;
    private static final int DOWNLOAD_PACKET_BYTES = 64 * 1024;
    private static final long DOWNLOAD_PACKET_MS = 20;
    private static final int PLAY_FRAME_BYTES = 8 * 1024;
    private static final long PLAY_FRAME_MS = 40;
    private static final int PLAY_KEY_FRAME_EVERY = 25;
    private static final int UPGRADE_STEP = 25;
    /** Flip bit of nEffectFlag (picture turned over). */
    private static final int EFFECT_FLIP = 0x04;

    private static final String TAG = "CameraStandIn";

    /** The application given to initSDK, null before. */
    private static Object app;
    private static Handler handler;
    /** Cameras met so far, by number; their state lives as long as the process (or reset). */
    private static final Map<String, Cam> cams = new HashMap<>();
    /** Connected windows. */
    private static final Map<Integer, Win> windows = new HashMap<>();
    /** The phone's address the LAN search server was started on, null when stopped. */
    private static String lanServerIp;
    private static boolean lanSearching;

    private CameraStandIn() {
    }

    /** A listed camera: NUM[:user:pwd][@ip]. */
    private static final class Entry {
        String num;
        String user;
        String pwd;
        String ip;
    }

    /** A camera's own state. */
    private static final class Cam {
        final String num;
        String user;
        String pwd;
        final String listedUser;
        final String listedPwd;
        Map<String, Object> settings = factorySettings();
        boolean formatted;
        int moveSpeed = 100;
        boolean ptzAuto;
        /** The pan and tilt of the move in progress, null while the head stands still. */
        int[] moving;
        /** Firmware download progress in %, -1 when no upgrade runs. */
        int upgradeProgress = -1;
        String upgradeVersion;

        Cam(Entry e) {
            num = e.num;
            user = listedUser = e.user;
            pwd = listedPwd = e.pwd;
        }

        /** A camera listed without an account takes any, until one is set on it. */
        boolean accepts(String u, String p) {
            return user == null || (user.equals(u) && pwd.equals(p == null ? "" : p));
        }
    }

    /** A connected window. */
    private static final class Win {
        final int window;
        final Cam cam;
        int streamType;
        boolean streamOpen;
        boolean videoPaused;
        boolean sound;
        boolean talking;
        boolean sendingAudio;
        boolean aec;
        boolean denoise;
        File recording;
        String downloadTarget;
        Runnable download;
        File downloadFile;
        boolean remoteMode;
        Playback playback;

        Win(int window, Cam cam) {
            this.window = window;
            this.cam = cam;
        }
    }

    /** A remote playback in progress. */
    private static final class Playback {
        final int total;
        int frame;
        boolean paused;
        Runnable next;

        Playback(int total) {
            this.total = total;
        }
    }

    // ---- injection ----

    public static synchronized void reset() {
        for (Win w : new ArrayList<>(windows.values())) {
            stopTransfers(w);
        }
        windows.clear();
        cams.clear();
        lanServerIp = null;
        lanSearching = false;
    }

    // ---- the library's start ----

    static synchronized void start(Object application) {
        app = application;
    }

    // ---- connection ----

    /**
     * Connects window {@code window} to camera {@code num} (or, with an empty number, to the camera
     * at {@code ip}). On success the camera reports connected, its device information and, when a
     * stream type is given, the first picture of that stream.
     */
    public static synchronized int connect(int window, String num, String ip, int channel, int streamType,
                                           String user, String pwd) {
        if (app == null) {
            return CONNECT_NOT_STARTED;
        }
        Entry e = listed(num, ip);
        if (e == null) {
            return CONNECT_OFFLINE;
        }
        Cam cam = cam(e);
        if (!cam.accepts(user, pwd)) {
            return CONNECT_BAD_ACCOUNT;
        }
        Win old = windows.remove(window);
        if (old != null) {
            stopTransfers(old);
        }
        Win w = new Win(window, cam);
        windows.put(window, w);
        send(CALL_CONNECT_CHANGE, window, STATE_CONNECTED, null);
        JSONObject info = new JSONObject();
        put(info, "device_type", DEVICE_TYPE);
        put(info, "is_jfh", false);
        send(CALL_NORMAL_DATA, window, 0, info.toString());
        if (streamType >= 1 && streamType <= 3) {
            w.streamType = streamType;
            w.streamOpen = true;
            send(CALL_NEW_PICTURE, window, 0, null);
        }
        return HANDLE_BASE + window;
    }

    public static synchronized void disconnect(int window) {
        Win w = windows.remove(window);
        if (w != null) {
            stopTransfers(w);
            send(CALL_CONNECT_CHANGE, window, STATE_DISCONNECTED, null);
        }
    }

    /** The camera goes away (restart, reset, new firmware): every window on it loses its link. */
    private static void dropCamera(Cam cam) {
        for (Win w : new ArrayList<>(windows.values())) {
            if (w.cam == cam) {
                windows.remove(w.window);
                stopTransfers(w);
                send(CALL_CONNECT_CHANGE, w.window, STATE_DEVICE_LOST, null);
                send(CALL_LINK_LOST, w.window, 0, null);
            }
        }
    }

    // ---- stream, picture, sound ----

    public static synchronized int streamOpen(int window, int streamType) {
        Win w = win(window);
        if (w == null || streamType < 1 || streamType > 3) {
            return -1;
        }
        w.streamType = streamType;
        w.streamOpen = true;
        send(CALL_NEW_PICTURE, window, 0, null);
        return streamType;
    }

    public static synchronized int streamClose(int window) {
        Win w = win(window);
        if (w == null || !w.streamOpen) {
            return -1;
        }
        w.streamOpen = false;
        return 0;
    }

    public static synchronized boolean setVideoPaused(int window, boolean paused) {
        Win w = win(window);
        if (w == null) {
            return false;
        }
        w.videoPaused = paused;
        return true;
    }

    public static synchronized boolean setSound(int window, boolean on) {
        Win w = win(window);
        if (w == null) {
            return false;
        }
        w.sound = on;
        return true;
    }

    public static synchronized void setSendingAudio(int window, boolean on) {
        Win w = win(window);
        if (w != null) {
            // The microphone reaches the camera only while a talk is open.
            w.sendingAudio = on && w.talking;
        }
    }

    public static synchronized void setAecDenoise(int window, boolean aec, boolean denoise) {
        Win w = win(window);
        if (w != null) {
            w.aec = aec;
            w.denoise = denoise;
        }
    }

    /**
     * Writes the current picture of the window's open stream to {@code path} (JPEG, or PNG for a
     * .png name). No picture comes from a stand-in camera, so the frame is a blank one of the
     * stream's size.
     */
    public static synchronized boolean screenShot(int window, String path, int quality) {
        Win w = win(window);
        if (w == null || !w.streamOpen || path == null) {
            return false;
        }
        int width = w.streamType == 1 ? 1280 : w.streamType == 2 ? 640 : 320;
        Bitmap frame = Bitmap.createBitmap(width, width * 9 / 16, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        Bitmap.CompressFormat format = path.toLowerCase(Locale.US).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return frame.compress(format, quality, out);
        } catch (IOException e) {
            Log.w(TAG, "screenShot " + path + ": " + e);
            return false;
        } finally {
            close(out);
            frame.recycle();
        }
    }

    /** Local recording of the live stream into {@code file}; the stand-in stream carries no data. */
    public static synchronized boolean startRecord(int window, File file) {
        Win w = win(window);
        if (w == null || !w.streamOpen || w.recording != null) {
            return false;
        }
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            if (!file.createNewFile()) {
                return false;
            }
        } catch (IOException e) {
            Log.w(TAG, "startRecord " + file + ": " + e);
            return false;
        }
        w.recording = file;
        return true;
    }

    public static synchronized File stopRecord(int window) {
        Win w = win(window);
        if (w == null) {
            return null;
        }
        File f = w.recording;
        w.recording = null;
        return f;
    }

    // ---- talk ----

    public static synchronized void chat(int window, boolean open) {
        Win w = win(window);
        if (w == null) {
            return;
        }
        w.talking = open;
        if (!open) {
            w.sendingAudio = false;
        }
        send(CALL_CHAT, window, open ? 1 : 2, null);
    }

    // ---- PTZ (text commands, answered by CALL_TEXT_DATA) ----

    /**
     * A PTZ command with the account it is sent under. Stops and moves change the camera's PTZ
     * state; ptz_move_stat_get reports the move speed.
     */
    public static synchronized void ptz(int window, String method, String user, String pwd, int speed) {
        ptz(window, method, user, pwd, speed, 0, 0);
    }

    /** A PTZ command that carries a direction: ptz_move_start turns the head by pan and tilt until a stop. */
    public static synchronized void ptz(int window, String method, String user, String pwd, int speed, int pan,
                                        int tilt) {
        Win w = win(window);
        if (w == null) {
            return;
        }
        JSONObject reply = new JSONObject();
        put(reply, "method", method);
        JSONObject error = new JSONObject();
        if (!w.cam.accepts(user, pwd)) {
            put(error, "errorcode", "-1");
            put(reply, "error", error);
            send(CALL_TEXT_DATA, window, 0, reply.toString());
            return;
        }
        put(error, "errorcode", "0");
        put(reply, "error", error);
        if ("ptz_move_stat_get".equals(method)) {
            JSONObject result = new JSONObject();
            put(result, "movespeed", w.cam.moveSpeed);
            put(reply, "result", result.toString());
        } else if ("ptz_auto".equals(method)) {
            w.cam.ptzAuto = !w.cam.ptzAuto;
            if (speed > 0) {
                w.cam.moveSpeed = speed;
            }
            JSONObject result = new JSONObject();
            put(result, "auto", w.cam.ptzAuto ? 1 : 0);
            put(reply, "result", result.toString());
        } else if ("ptz_move_start".equals(method) || "ptz_focus_start".equals(method)) {
            // A move or focus stops the cruise.
            w.cam.ptzAuto = false;
            if ("ptz_move_start".equals(method)) {
                w.cam.moving = new int[]{pan, tilt};
            }
        } else if ("ptz_move_stop".equals(method)) {
            w.cam.moving = null;
        }
        send(CALL_TEXT_DATA, window, 0, reply.toString());
    }

    /** The number of the camera connected on {@code window}, null when none is. */
    public static synchronized String connectedCamera(int window) {
        Win w = windows.get(window);
        return w == null ? null : w.cam.num;
    }

    /** Whether the sound of {@code window}'s camera plays. */
    public static synchronized boolean soundOn(int window) {
        Win w = windows.get(window);
        return w != null && w.sound;
    }

    /** Camera {@code num}'s head: {pan, tilt} while it moves, null while it stands still (or is not known). */
    public static synchronized int[] ptzMovement(String num) {
        Cam cam = cams.get(num);
        return cam == null || cam.moving == null ? null : cam.moving.clone();
    }

    // ---- LAN search ----

    public static synchronized void startLanServer(String ip) {
        lanServerIp = ip == null || ip.length() == 0 ? null : ip;
    }

    public static synchronized void stopLanServer() {
        lanServerIp = null;
        lanSearching = false;
    }

    /** Each listed camera with an IP answers once (CALL_LAN_SEARCH); then the search ends. */
    public static synchronized int lanSearch() {
        if (lanServerIp == null) {
            return SEARCH_NO_NETWORK;
        }
        if (lanSearching) {
            return SEARCH_REPEATED;
        }
        lanSearching = true;
        for (Entry e : listed()) {
            if (e.ip != null) {
                JSONObject found = new JSONObject();
                put(found, "dev_name", e.num);
                put(found, "eid", e.num);
                put(found, "ip", e.ip);
                send(CALL_LAN_SEARCH, 0, 0, found.toString());
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (CameraStandIn.class) {
                    lanSearching = false;
                }
            }
        }, 0);
        return SEARCH_STARTED;
    }

    // ---- stream-channel commands (answered by CALL_STREAM_REPLY) ----

    /** The whole state (nCmd 2). */
    public static synchronized void getAll(int window) {
        Win w = win(window);
        if (w != null) {
            reply(window, 2, 1, 1, "", new JSONObject(w.cam.settings).toString(), 0);
        }
    }

    /**
     * Applies "key=value;key=value" settings and answers with nCmd/nPacketType. Every key must be
     * one the camera has, and a number where the camera keeps a number; else nothing is changed
     * and the answer is result 0.
     */
    public static synchronized void set(int window, int nCmd, int nPacketType, String keyValues) {
        Win w = win(window);
        if (w == null) {
            return;
        }
        Map<String, Object> changes = new LinkedHashMap<>();
        String bad = parseSettings(w.cam, keyValues, changes);
        if (bad != null) {
            reply(window, nCmd, nPacketType, 0, "参数错误：" + bad, "", 0);
            return;
        }
        if (changes.containsKey("timezone")) {
            changes.put("nTimeZone", changes.get("timezone"));
        } else if (changes.containsKey("nTimeZone")) {
            changes.put("timezone", changes.get("nTimeZone"));
        }
        w.cam.settings.putAll(changes);
        reply(window, nCmd, nPacketType, 1, "", "", 0);
    }

    /** Sets the camera's clock ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd-HH:mm:ss"); nCmd 3 type 2. */
    public static synchronized void setTime(int window, String time) {
        Win w = win(window);
        if (w == null) {
            return;
        }
        if (Integer.valueOf(1).equals(w.cam.settings.get("bSntp"))) {
            reply(window, 3, 2, 0, "网络校时已开启", "", 0);
        } else if (parseTime(time) == null) {
            reply(window, 3, 2, 0, "时间格式错误：" + time, "", 0);
        } else {
            reply(window, 3, 2, 1, "", "", 0);
        }
    }

    /** Turns the picture over or back (nEffectFlag's flip bit); nCmd 7 type 4. */
    public static synchronized void rotate(int window, int direction, int effectFlag) {
        Win w = win(window);
        if (w == null) {
            return;
        }
        int flag = direction == 4 ? effectFlag & ~EFFECT_FLIP : effectFlag | EFFECT_FLIP;
        w.cam.settings.put("nEffectFlag", flag);
        reply(window, 7, 4, 1, "", "", 0);
    }

    /** 4 when nEffectFlag has the picture turned over, else 0. */
    public static int videoDirection(int effectFlag) {
        return (effectFlag & EFFECT_FLIP) != 0 ? 4 : 0;
    }

    /** SD card state (nCmd 6 type 1). */
    public static synchronized void getSDCard(int window) {
        Win w = win(window);
        if (w == null) {
            return;
        }
        JSONObject card = new JSONObject();
        if (cardDir(w.cam) == null) {
            put(card, "nStatus", 0);
        } else {
            put(card, "nStatus", 1);
            put(card, "nTotalSize", CARD_TOTAL_MB);
            put(card, "nUsedSize", usedMB(w.cam));
            put(card, "nRecordType", w.cam.settings.get("nRecordType"));
            put(card, "chFrameSec", w.cam.settings.get("chFrameSec"));
        }
        reply(window, 6, 1, 1, "", card.toString(), 0);
    }

    /** Storage sizes in MB (nCmd 19 type 5); a negative total when there is no card. */
    public static synchronized void getStorage(int window) {
        Win w = win(window);
        if (w == null) {
            return;
        }
        JSONObject sizes = new JSONObject();
        boolean card = cardDir(w.cam) != null;
        put(sizes, "nUsedSize", card ? usedMB(w.cam) : 0);
        put(sizes, "nTotalSize", card ? CARD_TOTAL_MB : -1);
        reply(window, 19, 5, 1, "", sizes.toString(), 0);
    }

    /** The camera's IP (nCmd 19 type 4). */
    public static synchronized void getIP(int window) {
        Win w = win(window);
        if (w == null) {
            return;
        }
        Entry e = listed(w.cam.num, null);
        if (e == null || e.ip == null) {
            reply(window, 19, 4, 0, "设备未上报IP", "", 0);
        } else {
            reply(window, 19, 4, 1, "", e.ip, 0);
        }
    }

    /** Empties the card (nCmd 6 type 5). */
    public static synchronized void format(int window) {
        Win w = win(window);
        if (w == null) {
            return;
        }
        if (cardDir(w.cam) == null) {
            reply(window, 6, 5, 0, "设备没插卡", "", 0);
            return;
        }
        w.cam.formatted = true;
        reply(window, 6, 5, 1, "", "", 0);
    }

    /** Restart (nCmd 9 type 2), or a reset to factory state first (type 3); the link drops. */
    public static synchronized void restart(int window, boolean factoryReset) {
        Win w = win(window);
        if (w == null) {
            return;
        }
        Cam cam = w.cam;
        reply(window, 9, factoryReset ? 3 : 2, 1, "", "", 0);
        if (factoryReset) {
            cam.settings = factorySettings();
            cam.user = cam.listedUser;
            cam.pwd = cam.listedPwd;
            cam.moveSpeed = 100;
            cam.ptzAuto = false;
            cam.upgradeProgress = -1;
        }
        dropCamera(cam);
    }

    /** Changes the camera's password for {@code user} (nCmd 21 type 4). */
    public static synchronized void modifyUser(int window, String user, String pwd) {
        Win w = win(window);
        if (w == null) {
            return;
        }
        Cam cam = w.cam;
        if (user == null || (cam.user != null && !cam.user.equals(user))) {
            reply(window, 21, 4, 0, "用户不存在：" + user, "", 0);
            return;
        }
        cam.user = user;
        cam.pwd = pwd == null ? "" : pwd;
        reply(window, 21, 4, 1, "", "", 0);
    }

    // ---- firmware upgrade (nCmd 5) ----

    public static synchronized void upgradeInfo(int window) {
        Win w = win(window);
        if (w == null) {
            return;
        }
        String offered = offeredFirmware(w.cam);
        if (offered == null) {
            reply(window, 5, 1, 0, "当前已是最新版本", "", 0);
        } else {
            reply(window, 5, 1, 1, "发现新版本：" + offered, "", 0);
        }
    }

    public static synchronized void upgradeDownload(int window) {
        Win w = win(window);
        if (w == null) {
            return;
        }
        String offered = offeredFirmware(w.cam);
        if (offered == null) {
            reply(window, 5, 2, 0, "没有可升级的版本", "", 0);
            return;
        }
        w.cam.upgradeVersion = offered;
        w.cam.upgradeProgress = 0;
        reply(window, 5, 2, 1, "", "", 0);
    }

    /** Each query finds the download UPGRADE_STEP % further on. */
    public static synchronized void upgradeProgress(int window) {
        Win w = win(window);
        if (w == null) {
            return;
        }
        Cam cam = w.cam;
        if (cam.upgradeProgress < 0) {
            reply(window, 5, 4, 0, "没有正在下载的升级文件", "", 0);
            return;
        }
        cam.upgradeProgress = Math.min(100, cam.upgradeProgress + UPGRADE_STEP);
        reply(window, 5, 4, 1, "", "", cam.upgradeProgress);
    }

    public static synchronized void upgradeFirmUp(int window) {
        Win w = win(window);
        if (w == null) {
            return;
        }
        if (w.cam.upgradeProgress < 100) {
            reply(window, 5, 5, 0, "升级文件未下载完成", "", -1);
        } else {
            reply(window, 5, 5, 1, "", "", 0);
        }
    }

    /** Writes the new firmware: the camera reports it, then restarts with the new version. */
    public static synchronized void upgradeFirmUpStart(int window) {
        Win w = win(window);
        if (w == null) {
            return;
        }
        Cam cam = w.cam;
        if (cam.upgradeProgress < 100) {
            reply(window, 5, 6, 0, "升级文件未下载完成", "", 0);
            return;
        }
        reply(window, 5, 6, 1, "", "", 0);
        cam.settings.put("Version", cam.upgradeVersion);
        cam.upgradeProgress = -1;
        dropCamera(cam);
    }

    public static synchronized void upgradeCancel(int window) {
        Win w = win(window);
        if (w == null) {
            return;
        }
        if (w.cam.upgradeProgress < 0) {
            reply(window, 5, 3, 0, "没有正在进行的升级", "", 0);
        } else {
            w.cam.upgradeProgress = -1;
            reply(window, 5, 3, 1, "", "", 0);
        }
    }

    // ---- files on the card ----

    /**
     * The recordings (or pictures) of one day (nCmd 18 type 1); data is a JSON array of
     * {"path":"yyyy-MM-dd/name","time":"HH:mm:ss"}.
     */
    public static synchronized void listFiles(int window, int year, int month, int day, boolean pictures) {
        Win w = win(window);
        if (w == null) {
            return;
        }
        String date = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
        JSONArray files = new JSONArray();
        File card = cardDir(w.cam);
        File[] found = card == null ? null : new File(card, date).listFiles();
        if (found != null) {
            Arrays.sort(found);
            SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.US);
            for (File f : found) {
                String name = f.getName().toLowerCase(Locale.US);
                boolean picture = name.endsWith(".jpg") || name.endsWith(".png");
                if (f.isFile() && (pictures ? picture : name.endsWith(".mp4"))) {
                    JSONObject file = new JSONObject();
                    put(file, "path", date + "/" + f.getName());
                    put(file, "time", time.format(new Date(f.lastModified())));
                    files.put(file);
                }
            }
        }
        reply(window, 18, 1, 1, "", files.toString(), 0);
    }

    public static synchronized void setDownloadTarget(int window, String path) {
        Win w = win(window);
        if (w != null) {
            w.downloadTarget = path;
        }
    }

    /**
     * Copies the card file {@code path} to the window's download target in packets: head, one data
     * notice per packet, tail with result 1 (0 when it fails or is cancelled).
     */
    public static synchronized void download(final int window, String path) {
        final Win w = win(window);
        if (w == null) {
            return;
        }
        stopDownload(w, false);
        File src = cardFile(w.cam, path);
        final File target = w.downloadTarget == null ? null : new File(w.downloadTarget);
        JSONObject head = new JSONObject();
        put(head, "file_length", src == null ? 0 : src.length());
        send(CALL_DOWNLOAD, window, 6, head.toString());
        if (src == null || target == null) {
            sendTail(window, 0);
            return;
        }
        final FileInputStream in;
        final FileOutputStream out;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            in = new FileInputStream(src);
            out = new FileOutputStream(target);
        } catch (IOException e) {
            Log.w(TAG, "download " + path + ": " + e);
            sendTail(window, 0);
            return;
        }
        w.download = new Runnable() {
            int packet = 0;
            final byte[] buf = new byte[DOWNLOAD_PACKET_BYTES];

            @Override
            public void run() {
                synchronized (CameraStandIn.class) {
                    if (w.download != this) {
                        close(in);
                        close(out);
                        return;
                    }
                    try {
                        int n = in.read(buf);
                        if (n < 0) {
                            close(in);
                            out.close();
                            w.download = null;
                            sendTail(window, 1);
                            return;
                        }
                        out.write(buf, 0, n);
                        JSONObject data = new JSONObject();
                        put(data, "data_len", n);
                        send(CALL_DOWNLOAD, window, 7, packet++, data.toString());
                        post(this, DOWNLOAD_PACKET_MS);
                    } catch (IOException e) {
                        Log.w(TAG, "download: " + e);
                        close(in);
                        close(out);
                        target.delete();
                        w.download = null;
                        sendTail(window, 0);
                    }
                }
            }
        };
        w.downloadFile = target;
        post(w.download, DOWNLOAD_PACKET_MS);
    }

    public static synchronized void cancelDownload(int window) {
        Win w = win(window);
        if (w != null) {
            stopDownload(w, true);
        }
    }

    // ---- remote playback ----

    public static synchronized boolean enableRemotePlay(int window, boolean on) {
        Win w = win(window);
        if (w == null) {
            return false;
        }
        w.remoteMode = on;
        if (!on) {
            stopPlayback(w);
        }
        return true;
    }

    /**
     * Plays the card file {@code path}: first picture, the frame count, one notice per frame, the
     * end. An unknown file, or a window not in remote mode, gets the error notice (57).
     */
    public static synchronized void startRemotePlay(final int window, String path) {
        final Win w = win(window);
        if (w == null) {
            return;
        }
        stopPlayback(w);
        File src = cardFile(w.cam, path);
        if (!w.remoteMode || src == null) {
            send(CALL_PLAY_DATA, window, 57, null);
            return;
        }
        final Playback p = new Playback((int) Math.max(1, (src.length() + PLAY_FRAME_BYTES - 1) / PLAY_FRAME_BYTES));
        w.playback = p;
        send(CALL_NEW_PICTURE, window, 0, null);
        JSONObject total = new JSONObject();
        put(total, "total", p.total);
        send(CALL_PLAY_DATA, window, 8, total.toString());
        p.next = new Runnable() {
            @Override
            public void run() {
                synchronized (CameraStandIn.class) {
                    if (w.playback != p || p.paused) {
                        return;
                    }
                    if (p.frame >= p.total) {
                        w.playback = null;
                        send(CALL_PLAY_DATA, window, 50, null);
                        return;
                    }
                    send(CALL_PLAY_DATA, window, p.frame % PLAY_KEY_FRAME_EVERY == 0 ? 1 : 2, p.frame, null);
                    p.frame++;
                    post(this, PLAY_FRAME_MS);
                }
            }
        };
        post(p.next, PLAY_FRAME_MS);
    }

    public static synchronized void stopRemotePlay(int window) {
        Win w = win(window);
        if (w != null) {
            stopPlayback(w);
        }
    }

    public static synchronized void seekRemotePlay(int window, int frame) {
        Win w = win(window);
        if (w != null && w.playback != null) {
            w.playback.frame = Math.max(0, Math.min(frame, w.playback.total));
        }
    }

    public static synchronized void pauseRemotePlay(int window, boolean pause) {
        Win w = win(window);
        if (w == null || w.playback == null || w.playback.paused == pause) {
            return;
        }
        Playback p = w.playback;
        p.paused = pause;
        if (pause) {
            handler().removeCallbacks(p.next);
        } else {
            post(p.next, PLAY_FRAME_MS);
        }
    }

    // ---- helpers ----

    private static Win win(int window) {
        Win w = windows.get(window);
        if (w == null) {
            Log.w(TAG, "window " + window + " is not connected");
        }
        return w;
    }

    private static Cam cam(Entry e) {
        Cam cam = cams.get(e.num);
        if (cam == null) {
            cam = new Cam(e);
            cams.put(e.num, cam);
        }
        return cam;
    }

    private static List<Entry> listed() {
        List<Entry> list = new ArrayList<>();
        String setting = System.getProperty(SETTING_CAMERAS, "");
        for (String item : setting.split(",")) {
            item = item.trim();
            if (item.length() == 0) {
                continue;
            }
            Entry e = new Entry();
            int at = item.lastIndexOf('@');
            if (at >= 0) {
                e.ip = item.substring(at + 1);
                item = item.substring(0, at);
            }
            String[] parts = item.split(":", 3);
            e.num = parts[0];
            if (parts.length == 3) {
                e.user = parts[1];
                e.pwd = parts[2];
            }
            list.add(e);
        }
        return list;
    }

    private static Entry listed(String num, String ip) {
        boolean byIp = (num == null || num.length() == 0) && ip != null && ip.length() > 0;
        for (Entry e : listed()) {
            if (byIp ? ip.equals(e.ip) : e.num.equals(num)) {
                return e;
            }
        }
        return null;
    }

    private static Map<String, Object> factorySettings() {
        Map<String, Object> s = new LinkedHashMap<>();
        // 显示
        s.put("nRingAndLCD", 1);
        s.put("nLCDShowTime", 60);
        s.put("nLanguage", 0);
        s.put("bEnableWdr", 0);
        // 时间
        s.put("bSntp", 1);
        s.put("nTimeZone", 8);
        s.put("timezone", 8);
        s.put("timeFormat", 0);
        // 人体感应（猫眼）
        s.put("bPirEnable", 1);
        s.put("PirTime", 0);
        s.put("bMDetect", 0);
        s.put("bFriendAlarmEnable", 0);
        s.put("bCoverEn", 0);
        // 报警与移动跟踪（摄像机）
        s.put("alarmTime0SE", "00:00:00-23:59:59");
        s.put("bAlarmEnable", 1);
        s.put("bMDEnable", 1);
        s.put("nMDSensitivity", 50);
        s.put("bAlarmSound", 0);
        s.put("bSupportMTrack", 1);
        s.put("bMoveTrackEn", 0);
        s.put("mtrack_sens", 50);
        s.put("mtrack_track_sec", 30);
        s.put("mtrack_record_en", 0);
        // 录像
        s.put("nRecordType", 0);
        s.put("chFrameSec", 4);
        // 画面
        s.put("nEffectFlag", 0);
        // 关于
        s.put("nBatteryVal", 100);
        s.put("Version", FACTORY_VERSION);
        s.put("ProductType", "IPC");
        s.put("CustomerService", "");
        s.put("WebSite", "");
        return s;
    }

    /** Fills {@code changes}; returns the first bad item, or null when all are good. */
    private static String parseSettings(Cam cam, String keyValues, Map<String, Object> changes) {
        if (keyValues == null) {
            return "null";
        }
        for (String item : keyValues.split(";")) {
            if (item.trim().length() == 0) {
                continue;
            }
            int eq = item.indexOf('=');
            if (eq <= 0) {
                return item;
            }
            String key = item.substring(0, eq).trim();
            String value = item.substring(eq + 1).trim();
            Object current = cam.settings.get(key);
            if (current == null) {
                return item;
            }
            if (current instanceof Integer) {
                try {
                    changes.put(key, Integer.parseInt(value));
                } catch (NumberFormatException e) {
                    return item;
                }
            } else {
                changes.put(key, value);
            }
        }
        return changes.isEmpty() ? keyValues : null;
    }

    private static Date parseTime(String time) {
        if (time == null) {
            return null;
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd-HH:mm:ss"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setLenient(false);
            try {
                return f.parse(time);
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    private static String offeredFirmware(Cam cam) {
        String offered = System.getProperty(SETTING_FIRMWARE, "");
        return offered.length() == 0 || offered.equals(cam.settings.get("Version")) ? null : offered;
    }

    /** The camera's card, or null when it has none. */
    private static File cardDir(Cam cam) {
        String dir = System.getProperty(SETTING_SD, "");
        if (dir.length() == 0) {
            return null;
        }
        File card = new File(dir, cam.num);
        return card.isDirectory() ? card : null;
    }

    /** The file at {@code path} on the camera's card, or null when there is none. */
    private static File cardFile(Cam cam, String path) {
        File card = cardDir(cam);
        if (card == null || cam.formatted || path == null) {
            return null;
        }
        try {
            File f = new File(card, path).getCanonicalFile();
            return f.isFile() && f.getPath().startsWith(card.getCanonicalPath() + File.separator) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static int usedMB(Cam cam) {
        File card = cardDir(cam);
        if (card == null || cam.formatted) {
            return 0;
        }
        long bytes = 0;
        File[] days = card.listFiles();
        if (days != null) {
            for (File day : days) {
                File[] files = day.listFiles();
                if (files != null) {
                    for (File f : files) {
                        bytes += f.length();
                    }
                }
            }
        }
        return (int) ((bytes + 1024 * 1024 - 1) / (1024 * 1024));
    }

    private static void stopTransfers(Win w) {
        stopDownload(w, false);
        stopPlayback(w);
    }

    /** Stops the running download; the half-written file is deleted. */
    private static void stopDownload(Win w, boolean tell) {
        if (w.download == null) {
            return;
        }
        handler().removeCallbacks(w.download);
        w.download = null;
        if (w.downloadFile != null) {
            w.downloadFile.delete();
        }
        if (tell) {
            sendTail(w.window, 0);
        }
    }

    private static void stopPlayback(Win w) {
        if (w.playback != null) {
            handler().removeCallbacks(w.playback.next);
            w.playback = null;
        }
    }

    private static void sendTail(int window, int result) {
        JSONObject tail = new JSONObject();
        put(tail, "result", result);
        send(CALL_DOWNLOAD, window, 8, tail.toString());
    }

    private static void reply(int window, int nCmd, int nPacketType, int result, String reason, String data,
                              int nParam) {
        JSONObject r = new JSONObject();
        put(r, "nCmd", nCmd);
        put(r, "nPacketType", nPacketType);
        put(r, "result", result);
        put(r, "reason", reason);
        put(r, "data", data);
        put(r, "nParam", nParam);
        send(CALL_STREAM_REPLY, window, 0, r.toString());
    }

    private static void send(int what, int window, int arg2, Object obj) {
        send(what, window, arg2, window, obj);
    }

    private static void send(final int what, final int window, final int arg2, final int arg1, final Object obj) {
        final Object target = app;
        if (target == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = target.getClass().getMethod("onJniNotify", int.class, int.class, int.class, Object.class);
                    m.invoke(target, what, arg1, arg2, obj);
                } catch (ReflectiveOperationException e) {
                    Log.e(TAG, "onJniNotify(" + what + ") failed", e);
                }
            }
        }, 0);
    }

    private static void post(Runnable r, long delayMs) {
        handler().postDelayed(r, delayMs);
    }

    private static synchronized Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
