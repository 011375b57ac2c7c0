/*
 * Starts a push listener from its parent service on every start command, passing a log folder on
 * external storage, and shows each received push message as a long toast. START_REDELIVER_INTENT
 * asks the system to restart the service and redeliver the last intent if it is killed.
 */
package com.dratelor.service;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.offline.OfflineAlarmService;

import java.io.File;

public class AlarmService extends OfflineAlarmService {

    /**
     * Evaluated once when the class loads; it always ends with a path separator, so folder names
     * can be appended directly.
     */
    public static final String SD_CARD_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator;
    private Handler mHandler;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startBizPush(0, SD_CARD_PATH + "SovPlaySDK" + File.separator + ".logoffline" + File.separator);
        return START_REDELIVER_INTENT;
    }

    @Override
    public void OnBizPushPush(String msg) {
        Log.i("AlarmService", "OnBizPushPush : " + msg);
        // Posting to the main looper lets the toast be shown whichever thread delivers the
        // callback.
        mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "offlineService OnBizPushPush: " + msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
