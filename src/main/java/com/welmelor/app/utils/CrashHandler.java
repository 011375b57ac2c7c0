/*
 * Records uncaught exceptions and then hands them on. init stores the application context and
 * whatever default handler was installed before, and registers this singleton in its place. On a
 * crash, saveCrashInfo builds a text report of time, app version, device model, SDK level, thread
 * name and stack trace, logs it, and writes it under files/crash; uncaughtException then calls the
 * earlier handler so the usual crash handling still runs. init must run before any crash, because
 * the report uses the stored context.
 */
package com.welmelor.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局未捕获异常处理：把崩溃信息写入 crash 目录下的日志文件，再交给系统默认的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static final CrashHandler instance = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        // The previous default is read before this handler replaces it, so it can still be called
        // afterwards.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(thread, ex);
        // When no handler was installed before init, nothing more is called once the report is
        // saved.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 崩溃日志：时间、版本、设备信息和异常堆栈
     */
    private void saveCrashInfo(Thread thread, Throwable ex) {
        StringWriter stack = new StringWriter();
        ex.printStackTrace(new PrintWriter(stack));
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

        StringBuilder sb = new StringBuilder();
        sb.append("time=").append(time).append('\n');
        try {
            // If the package lookup fails, the error is logged and the report goes on without the
            // two version lines.
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            sb.append("versionName=").append(pi.versionName).append('\n');
            sb.append("versionCode=").append(pi.versionCode).append('\n');
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getPackageInfo", e);
        }
        sb.append("model=").append(Build.MODEL).append('\n');
        sb.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
        sb.append("thread=").append(thread.getName()).append('\n');
        sb.append(stack.toString());
        Log.e(TAG, sb.toString());

        File dir = new File(mContext.getFilesDir(), "crash");
        // If the crash directory cannot be created, the report exists only in the log.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The name has one-second resolution, and FileWriter without append truncates an existing
        // file, so of two crashes within the same second only the later report is kept.
        String fileName = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date()) + ".log";
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(dir, fileName));
            writer.write(sb.toString());
        } catch (Exception e) {
            Log.e(TAG, "saveCrashInfo", e);
        } finally {
            // Closing in finally flushes and releases the file even when writing throws; a failure
            // to close is ignored.
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
