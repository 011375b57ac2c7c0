// Stand-in for the camera vendor's offline alarm push SDK (com.offline.OfflineAlarmService), which
// no registry serves: startBizPush makes the service the receiver of the cameras' alarm pushes and
// keeps its log under the given directory. No server is reached; pushes come in only through
// OfflineAlarmStandIn.push, the way the SDK would deliver them, on the calling thread.
package com.offline;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class OfflineAlarmService extends Service {

    private static final String TAG = "OfflineAlarmService";
    private static final String LOG_FILE = "offline_alarm.log";

    /** The log directory given to startBizPush; null while push is not started. */
    private File logDir;

    /**
     * Starts receiving alarm pushes. The directory is made when missing; each push is logged
     * there before OnBizPushPush gets it.
     */
    public void startBizPush(int mode, String logPath) {
        File dir = new File(logPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create log directory " + logPath);
        }
        logDir = dir;
        OfflineAlarmStandIn.register(this);
    }

    /** A camera's alarm push, as the SDK delivers it. */
    public abstract void OnBizPushPush(String msg);

    void deliver(String msg) {
        if (logDir == null) {
            return;
        }
        FileWriter log = null;
        try {
            log = new FileWriter(new File(logDir, LOG_FILE), true);
            log.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + msg + "\n");
        } catch (IOException e) {
            Log.w(TAG, "log: " + e);
        } finally {
            if (log != null) {
                try {
                    log.close();
                } catch (IOException e) {
                    // nothing more to write
                }
            }
        }
        OnBizPushPush(msg);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        OfflineAlarmStandIn.unregister(this);
        logDir = null;
        super.onDestroy();
    }
}
