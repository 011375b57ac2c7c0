// Stand-in for the camera vendor's stream-channel wrapper (com.dratelor.sovplay.SovUtil), which no
// registry serves: every command goes to the connected window's camera in CameraStandIn, which
// answers through the application's onJniNotify: 214 {"nCmd","nPacketType","result","reason",
// "data","nParam"}, downloads as 166, remote playback as 167. The "key=value;" strings are applied
// to the camera's settings as they are.
//   nCmd 2 all state; 3 time (2 clock, 3 zone, 4 format, 5 network time); 5 upgrade (1 info,
//   2 download, 3 cancel, 4 progress, 5 firm-up, 6 flashing); 6 storage (1 card, 5 format, 6 record
//   mode, 7 frame interval); 7 display (3 language, 4 picture turn, 5 ring and LCD, 6 LCD time,
//   7 WDR); 8 alarm (3 PIR, 5 PIR time or alarm time, 7 alarm push, 8 alarm sound, 9 body mode or
//   motion detection, 10 cover alarm, sensitivity or tracking); 9 restart (2) and reset (3);
//   18 file list; 19 about (4 IP, 5 storage); 21 password (4).
package com.dratelor.sovplay;

import com.dratelor.CameraStandIn;
import com.dratelor.bean.StreamFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class SovUtil {

    // ---- state ----

    public static void getStreamCatDataAll(int window) {
        CameraStandIn.getAll(window);
    }

    public static void getStreamCatDevIP(int window) {
        CameraStandIn.getIP(window);
    }

    public static void getStreamCatStorage(int window) {
        CameraStandIn.getStorage(window);
    }

    public static void getStreamSDCard(int window) {
        CameraStandIn.getSDCard(window);
    }

    // ---- cat-eye settings ----

    public static void setStreamLanguage(int window, String keyValues) {
        CameraStandIn.set(window, 7, 3, keyValues);
    }

    public static void setStreamRingAndLCD(int window, String keyValues) {
        CameraStandIn.set(window, 7, 5, keyValues);
    }

    public static void setStreamSuspentTime(int window, String keyValues) {
        CameraStandIn.set(window, 7, 6, keyValues);
    }

    public static void setStreamWDR(int window, String keyValues) {
        CameraStandIn.set(window, 7, 7, keyValues);
    }

    public static void setStreamCatTime(int window, String time) {
        CameraStandIn.setTime(window, time);
    }

    public static void setStreamCatZone(int window, String keyValues) {
        CameraStandIn.set(window, 3, 3, keyValues);
    }

    public static void setStreamCatSntp(int window, String keyValues) {
        CameraStandIn.set(window, 3, 5, keyValues);
    }

    public static void setStreamPirEnable(int window, String keyValues) {
        CameraStandIn.set(window, 8, 3, keyValues);
    }

    public static void setStreamPirTime(int window, String keyValues) {
        CameraStandIn.set(window, 8, 5, keyValues);
    }

    public static void setStreamFriendAlarmEnable(int window, String keyValues) {
        CameraStandIn.set(window, 8, 8, keyValues);
    }

    public static void setStreamMDetect(int window, String keyValues) {
        CameraStandIn.set(window, 8, 9, keyValues);
    }

    public static void setStreamCoverAlarmEnable(int window, String keyValues) {
        CameraStandIn.set(window, 8, 10, keyValues);
    }

    // ---- camera settings ----

    public static void setStreamAlarmTime(int window, String keyValues) {
        CameraStandIn.set(window, 8, 5, keyValues);
    }

    public static void setStreamAlarmEnable(int window, String keyValues) {
        CameraStandIn.set(window, 8, 7, keyValues);
    }

    public static void setStreamAlarmSound(int window, String keyValues) {
        CameraStandIn.set(window, 8, 8, keyValues);
    }

    public static void setStreamAlarmMdetectSwicth(int window, String keyValues) {
        CameraStandIn.set(window, 8, 9, keyValues);
    }

    public static void setStreamAlarmMDSens(int window, String keyValues) {
        CameraStandIn.set(window, 8, 10, keyValues);
    }

    public static void setStreamMTrackSwitch(int window, String keyValues) {
        CameraStandIn.set(window, 8, 10, keyValues);
    }

    public static void setStreamMTrackRecordSwitch(int window, String keyValues) {
        CameraStandIn.set(window, 8, 10, keyValues);
    }

    public static void setStreamMTrackSensity(int window, String keyValues) {
        CameraStandIn.set(window, 8, 10, keyValues);
    }

    public static void setStreamMTrackResetTime(int window, String keyValues) {
        CameraStandIn.set(window, 8, 10, keyValues);
    }

    public static void setStreamTime(int window, String time) {
        CameraStandIn.setTime(window, time);
    }

    public static void setStreamZone(int window, String keyValues) {
        CameraStandIn.set(window, 3, 3, keyValues);
    }

    public static void setStreamTimeFormat(int window, String keyValues) {
        CameraStandIn.set(window, 3, 4, keyValues);
    }

    public static void setStreamSntp(int window, String keyValues) {
        CameraStandIn.set(window, 3, 5, keyValues);
    }

    public static void setStreamRecordMode(int window, String keyValues) {
        CameraStandIn.set(window, 6, 6, keyValues);
    }

    public static void setStreamRecordChframe(int window, String keyValues) {
        CameraStandIn.set(window, 6, 7, keyValues);
    }

    // ---- device actions ----

    public static void setStreamSDFormat(int window) {
        CameraStandIn.format(window);
    }

    public static void streamRestart(int window) {
        CameraStandIn.restart(window, false);
    }

    public static void streamReset(int window) {
        CameraStandIn.restart(window, true);
    }

    public static void modifyStreamUserInfo(int window, String user, String pwd) {
        CameraStandIn.modifyUser(window, user, pwd);
    }

    /** {@code direction} is the current one (CloudUtil.getVideoDirection): the picture is turned. */
    public static void streamRotateVideo(int window, int direction, int effectFlag) {
        CameraStandIn.rotate(window, direction, effectFlag);
    }

    // ---- firmware upgrade ----

    public static void cmdStreamCatUpdateInfo(int window) {
        CameraStandIn.upgradeInfo(window);
    }

    public static void cmdStreamCatUpdateDownload(int window) {
        CameraStandIn.upgradeDownload(window);
    }

    public static void cmdStreamCatUpdateProgress(int window) {
        CameraStandIn.upgradeProgress(window);
    }

    public static void cmdStreamCatUpdateFirmUp(int window) {
        CameraStandIn.upgradeFirmUp(window);
    }

    public static void cmdStreamCatUpdateFirmUpStart(int window) {
        CameraStandIn.upgradeFirmUpStart(window);
    }

    public static void cmdStreamCatUpdateCancel(int window) {
        CameraStandIn.upgradeCancel(window);
    }

    // ---- files ----

    public static void checkStreamRemoteVideo(int window, int year, int month, int day) {
        CameraStandIn.listFiles(window, year, month, day, false);
    }

    public static void checkStreamRemoteImage(int window, int year, int month, int day) {
        CameraStandIn.listFiles(window, year, month, day, true);
    }

    /** The files of a file-list reply's data, each dated "date time". */
    public static ArrayList<StreamFile> getStreamIPCFileList(String data, String date) {
        return fileList(data, date);
    }

    public static ArrayList<StreamFile> getStreamCatFileList(String data, String date) {
        return fileList(data, date);
    }

    private static ArrayList<StreamFile> fileList(String data, String date) {
        ArrayList<StreamFile> list = new ArrayList<>();
        if (data == null || data.length() == 0) {
            return list;
        }
        try {
            JSONArray files = new JSONArray(data);
            for (int i = 0; i < files.length(); i++) {
                JSONObject f = files.getJSONObject(i);
                StreamFile file = new StreamFile();
                file.setFilePath(f.getString("path"));
                file.setFileDate(date + " " + f.optString("time"));
                list.add(file);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void setDownloadFilePath(int window, String path) {
        CameraStandIn.setDownloadTarget(window, path);
    }

    public static void startStreamDownload(int window, String path) {
        CameraStandIn.download(window, path);
    }

    public static void startStreamCatDownload(int window, String path) {
        CameraStandIn.download(window, path);
    }

    public static void cancelStreamDownload(int window) {
        CameraStandIn.cancelDownload(window);
    }

    // ---- remote playback ----

    /** Remote mode on or off; false when the window is not connected. */
    public static boolean enableRemotePlay(int window, boolean enable) {
        return CameraStandIn.enableRemotePlay(window, enable);
    }

    public static void startStreamRemotePlay(int window, String path) {
        CameraStandIn.startRemotePlay(window, path);
    }

    public static void stopStreamRemotePlay(int window) {
        CameraStandIn.stopRemotePlay(window);
    }

    public static void streamSeekTo(int window, int frame) {
        CameraStandIn.seekRemotePlay(window, frame);
    }

    public static void pauseStreamCatRemotePlay(int window) {
        CameraStandIn.pauseRemotePlay(window, true);
    }

    public static void goonStreamCatRemotePlay(int window) {
        CameraStandIn.pauseRemotePlay(window, false);
    }
}
