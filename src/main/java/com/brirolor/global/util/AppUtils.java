/*
 * Reads this app's version code and name from PackageManager, and starts services so that from
 * Android 8.0 they run in the foreground. startService and startForeground go together. A service
 * started through startForegroundService must call startForeground soon after, and this class does
 * that with a low-importance channel and an ongoing notification.
 */
package com.brirolor.global.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 应用信息、服务启动工具类
 */
public class AppUtils {

    private static final String CHANNEL_ID_FOREGROUND = "foreground_service";
    /**
     * This fixed notification id is shared by every service that goes through startForeground.
     */
    private static final int NOTIFY_ID_FOREGROUND = 0x1001;

    /**
     * 版本号（versionCode）
     */
    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A failed lookup yields "0" instead of null.
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    /**
     * 版本名称（versionName）
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package. A failure is logged and returned as null,
            // which the callers replace with defaults.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 启动服务：Android 8.0 及以上以前台服务启动（服务在 onCreate 中调用 startForeground）
     */
    public static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * 把服务设为前台服务（显示常驻通知）
     */
    public static void startForeground(Service service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android 8.0; on earlier versions the channel
            // id given to the builder is ignored.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID_FOREGROUND,
                    "后台服务", NotificationManager.IMPORTANCE_LOW));
        }
        // The notification shows the app's label as its title and the app's icon as its small
        // icon.
        CharSequence appName = service.getApplicationInfo().loadLabel(service.getPackageManager());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, CHANNEL_ID_FOREGROUND)
                .setSmallIcon(service.getApplicationInfo().icon)
                .setContentTitle(appName)
                .setContentText("正在运行")
                .setOngoing(true);
        service.startForeground(NOTIFY_ID_FOREGROUND, builder.build());
    }
}
