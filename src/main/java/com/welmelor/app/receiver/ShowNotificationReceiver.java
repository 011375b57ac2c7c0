/*
 * Turns a broadcast carrying a caller id into a notification whose tap sends that caller id on to
 * NotificationReceiver. On Android 8.0 and later it first registers a high-importance channel and
 * builds with the platform builder. Earlier versions use the compat builder and mark the
 * notification ongoing.
 */
package com.welmelor.app.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.welmelor.app.R;

public class ShowNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "RepeatReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG,"ShowNotificationReceiver onReceive");
        Intent intent1 = new Intent(context,NotificationReceiver.class);
        intent1.setAction("com.huijie.linphone.notifiction");
        intent1.putExtra("call_client",intent.getStringExtra("call_client"));
        // Request code 0 with FLAG_UPDATE_CURRENT means every run reuses one PendingIntent and
        // overwrites its call_client extra, so a tap always carries the latest caller id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        // 通知渠道的id
        String id = "ccb";
        // 用户可以看到的通知渠道的名字.
        CharSequence name = "CCB";
        // 兼容8.0
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Creating a channel that already exists does not change its importance, so the high
            // importance only takes effect on the first run.
            NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
            notificationManager.createNotificationChannel(notificationChannel);

            notification = new Notification.Builder(context)
                    .setChannelId(id)
                    .setContentTitle("新消息提示")
                    .setContentText("您有新的门禁呼叫信息,点击打开应用接听")
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.logo_banana).build();
        } else {
            notification = new NotificationCompat.Builder(context)
                    .setContentTitle("新消息提示")
                    .setContentText("您有新的门禁呼叫信息,点击打开应用接听")
                    .setSmallIcon(R.drawable.logo_banana)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setAutoCancel(true)
                    .setChannelId(id)
                    .build();
        }
        Log.i("repeat","showNotification");
        // Because the id is fixed at 2, a new call notification replaces the previous one instead
        // of stacking.
        notificationManager.notify(2, notification);
    }
}
