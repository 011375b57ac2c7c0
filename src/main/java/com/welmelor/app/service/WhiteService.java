/*
 * Runs as a sticky foreground service: onCreate hands itself to AppUtils.startForeground,
 * onStartCommand returns START_STICKY so the system is asked to recreate it after killing it, and
 * onBind returns null, so it cannot be bound.
 */
package com.welmelor.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brirolor.global.util.AppUtils;

/**
 * 前台保活服务：以前台通知运行，让进程保持存活
 */
public class WhiteService extends Service {

    public static Intent getIntent(Context context) {
        return new Intent(context, WhiteService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.startForeground(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
