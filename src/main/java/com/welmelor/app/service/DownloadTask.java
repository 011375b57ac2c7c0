/*
 * Copies one remote file over HTTP GET into a local file on a background thread and reports
 * progress and completion by broadcast. download starts a DownloadThread that takes the URL and
 * file name from the FileInfo and calls sendProgress as bytes are written. The caller and the
 * thread share only the volatile isPause flag. A non-200 response, an exception or a pause ends
 * the thread without the finished broadcast, and the finally block closes the streams and the
 * connection.
 */
package com.welmelor.app.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brirolor.global.Constants;
import com.welmelor.app.entity.FileInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载任务
 * 说明：
 * 1、在子线程中读取网络文件，写入 Constants.DOWNLOAD_PATH 下同名的本地文件（InitThread 已按文件大小创建好）
 * 2、进度每变化一个百分点发送一次 ACTION_UPDATE 广播（int "finished"，0-100）
 * 3、下载完成后发送 ACTION_FINISHED 广播（Serializable "fileinfo"）
 * isPause 由服务线程置为 true 后，下载线程在下一次读取前停止，不再发送广播。
 */
public class DownloadTask {

    private static final String TAG = "DownloadTask";

    private Context mContext;
    private FileInfo mFileInfo;
    /**
     * Set from another thread and checked after each read, before the write; volatile so the
     * download thread sees the change. The chunk just read is dropped, and the partial file stays
     * on disk.
     */
    public volatile boolean isPause = false;

    public DownloadTask(Context context, FileInfo fileInfo) {
        this.mContext = context;
        this.mFileInfo = fileInfo;
    }

    /**
     * 启动下载线程，立即返回。
     */
    public void download() {
        new DownloadThread(mFileInfo).start();
    }

    /**
     * 下载线程
     */
    class DownloadThread extends Thread {
        private FileInfo tFileInfo;

        public DownloadThread(FileInfo fileInfo) {
            tFileInfo = fileInfo;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            RandomAccessFile raf = null;
            InputStream input = null;
            try {
                URL url = new URL(tFileInfo.getUrl());
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(3 * 1000);
                conn.setRequestMethod("GET");

                File file = new File(Constants.DOWNLOAD_PATH, tFileInfo.getFileName());
                raf = new RandomAccessFile(file, "rw");
                // Writing always starts at offset 0, so starting again rewrites the file from the
                // beginning instead of resuming.
                raf.seek(0);

                // The local file is already open here; on a non-200 response the finally block
                // closes it, and no broadcast is sent.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "getResponseCode==" + conn.getResponseCode());
                    return;
                }
                long length = tFileInfo.getLength();
                long finished = 0;
                // Starting at -1 makes the first chunk report even a progress of 0.
                int lastProgress = -1;
                input = conn.getInputStream();
                byte[] buffer = new byte[1024 * 8];
                int len;
                while ((len = input.read(buffer)) != -1) {
                    if (isPause) {
                        Log.e(TAG, "paused at " + finished);
                        return;
                    }
                    raf.write(buffer, 0, len);
                    finished += len;
                    // 进度按文件长度计算，例如 5,000,000 字节中已写 2,500,000 字节时为 50
                    int progress = length > 0 ? (int) (finished * 100 / length) : 0;
                    // 100 is held back here so that only one 100 goes out, after setLength.
                    // Example: for a 5,000,000-byte file, 8,192 bytes give 0 and nothing new is
                    // sent, while 50,000 bytes give 1.
                    if (progress != lastProgress && progress < 100) {
                        lastProgress = progress;
                        sendProgress(progress);
                    }
                }
                // 写完后截去多余长度，保证文件与实际下载的大小一致
                raf.setLength(finished);
                // Sent even when length was 0 or unknown and only 0 was reported during the loop.
                sendProgress(100);

                Intent intent = new Intent(DownloadService.ACTION_FINISHED);
                intent.putExtra("fileinfo", tFileInfo);
                mContext.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (raf != null) {
                        raf.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * The value is a percentage from 0 to 100, not a byte count, even though the extra key is
     * "finished".
     */
    private void sendProgress(int finished) {
        Intent intent = new Intent(DownloadService.ACTION_UPDATE);
        intent.putExtra("finished", finished);
        mContext.sendBroadcast(intent);
    }
}
