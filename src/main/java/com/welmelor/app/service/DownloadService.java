/*
 * Prepares and starts file downloads. An ACTION_START command hands its FileInfo extra to
 * InitThread, which asks the server for the content length, creates a file of that size under
 * Constants.DOWNLOAD_PATH and records the length on the FileInfo. It then posts the FileInfo to
 * mHandler, which builds a DownloadTask and calls download on the handler's thread. ACTION_PAUSE
 * sets isPause on the task currently held. The service goes foreground in onCreate, and on Android
 * 8.0 and later again on every start command.
 */
package com.welmelor.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.brirolor.global.Constants;
import com.brirolor.global.util.AppUtils;
import com.welmelor.app.entity.FileInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {

    public static final String ACTION_START = "ACTION_START";
    public static final String ACTION_PAUSE = "ACTION_PAUSE";
    public static final String ACTION_UPDATE = "ACTION_UPDATE";
    public static final String ACTION_FINISHED = "ACTION_FINISHED";

    // 消息
    private static final int MSG_INIT = 0;

    /**
     * Holds only the most recent task. The handler replaces it on each start, and a pause request
     * flags whichever task it holds at that moment.
     */
    private DownloadTask mDownloadTask = null;

    private static final String CHANNEL_ID_DOWNLOAD_ERVICE = "DownloadService";
    private static final String TAG = "DownloadService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //默认开启前台
        AppUtils.startForeground(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 获得Activity传来的参数
        try {
            // A null intent or a missing fileinfo extra throws here. The catch logs it, and the
            // foreground step below still runs.
            if (ACTION_START.equals(intent.getAction())) {
                FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileinfo");
                Log.e(TAG, "onStartCommand: ACTION_START-" + fileInfo.toString());
                new InitThread(fileInfo).start();
            } else if (ACTION_PAUSE.equals(intent.getAction())) {
                FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileinfo");
                //停止下载任务
                Log.e(TAG, "onStartCommand:" + "ACTION_PAUSE- " + fileInfo.toString());
                if (mDownloadTask != null) {
                    mDownloadTask.isPause = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //默认开启前台service
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID_DOWNLOAD_ERVICE, CHANNEL_ID_DOWNLOAD_ERVICE, NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(this, CHANNEL_ID_DOWNLOAD_ERVICE).build();
            startForeground(1000, notification);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 说明
     * Handler接收到初始化消息后启动下载任务
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper of the thread that created the service, so the DownloadTask is
            // created and started there rather than on InitThread. Any other message code is
            // ignored.
            if (msg.what == MSG_INIT) {
                FileInfo fileinfo = (FileInfo) msg.obj;
                Log.e("mHandler--fileinfo:", fileinfo.toString());

                // 启动下载任务
                mDownloadTask = new DownloadTask(DownloadService.this, fileinfo);
                mDownloadTask.download();
            }
        }
    };

    /**
     * 初始化线程
     * 说明：
     * 1、下载前文件的准备,创建好文件，得到文件大小，设置文件大小
     * 2、然后将文件信息发送给主线程的Handler
     */
    class InitThread extends Thread {
        private FileInfo tFileInfo = null;

        public InitThread(FileInfo fileInfo) {
            tFileInfo = fileInfo;
        }
        @Override
        public void run() {
            HttpURLConnection conn = null;
            RandomAccessFile raf = null;
            try {
                // 连接网络文件
                URL url = new URL(tFileInfo.getUrl());
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(3 * 1000);
                conn.setRequestMethod("GET");

                // length stays -1 unless the server answers 200. getContentLength also gives -1
                // when the size is unknown. In either case the thread returns before any file is
                // created or any message is sent.
                int length = -1;
                Log.e("getResponseCode==", conn.getResponseCode() + "" );
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // 获得文件的长度
                    length = conn.getContentLength();
                    Log.e("length==", length + ""  );
                }

                if (length < 0) {
                    return;
                }
                File dir = new File(Constants.DOWNLOAD_PATH);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                // 在本地创建文件
                File file = new File(dir, tFileInfo.getFileName());
                // Mode rwd writes content changes through to storage on each update. setLength
                // then sizes the file to the full download: a 5,000,000-byte response gives a
                // 5,000,000-byte file before any data arrives.
                raf = new RandomAccessFile(file, "rwd");

                //设置本地文件的长度
                raf.setLength(length);
                //设置文件长度
                tFileInfo.setLength(length);
                Log.e("tFileInfo.getLength==", tFileInfo.getLength() + ""  );
                // The FileInfo, now carrying the length, goes to mHandler. No message is sent if
                // any step above threw.
                mHandler.obtainMessage(MSG_INIT, tFileInfo).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Both resources are released on every path, including the early return for a bad
                // length, because finally runs then too.
                try {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (raf != null) {
                        raf.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
