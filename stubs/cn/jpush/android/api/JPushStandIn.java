// Part of the JPush stand-in (no registry serves the JPush client SDK): the way for a test, or
// the start command, to deliver a push to the app as the SDK would. Each call sends the
// broadcast that the app's JPushMessageReceiver subclass (declared in the manifest with
// JPushMessageReceiver.ACTION_RECEIVE_MESSAGE) receives. Nothing is delivered before
// JPushInterface.init or after JPushInterface.stopPush; the calls then return false/null.
//   notificationArrived: puts the notification in the status bar (a tap reports it opened, a
//     swipe dismissed) and calls onNotifyMessageArrived;
//   notificationOpened: as the user's tap: removes it and calls onNotifyMessageOpened;
//   customMessage: a pass-through message, onMessage; no status-bar entry.
package cn.jpush.android.api;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.io.Serializable;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.android.service.JPushMessageReceiver;

public final class JPushStandIn {

    public static final String KIND_REGISTER = "register";
    public static final String KIND_CONNECTED = "connected";
    public static final String KIND_ARRIVED = "arrived";
    public static final String KIND_OPENED = "opened";
    public static final String KIND_DISMISSED = "dismissed";
    public static final String KIND_MESSAGE = "message";

    private static final String CHANNEL_ID = "jpush_standin";
    private static final AtomicInteger nextNotificationId = new AtomicInteger(1000);

    private JPushStandIn() {
    }

    /**
     * A notification push. Returns the message as the receiver got it (with its msgId and
     * notificationId), or null when push is not running.
     */
    public static NotificationMessage notificationArrived(Context context, String title, String content, String extrasJson) {
        if (!canDeliver(context)) {
            return null;
        }
        NotificationMessage msg = new NotificationMessage();
        msg.msgId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        msg.notificationId = nextNotificationId.getAndIncrement();
        msg.notificationAlertType = NotificationCompat.DEFAULT_ALL;
        msg.notificationTitle = title;
        msg.notificationContent = content;
        msg.notificationExtras = extrasJson;
        showInStatusBar(context, msg);
        send(context, KIND_ARRIVED, msg);
        return msg;
    }

    /** The user taps the notification that notificationArrived returned. */
    public static boolean notificationOpened(Context context, NotificationMessage msg) {
        if (!canDeliver(context)) {
            return false;
        }
        removeFromStatusBar(context, msg.notificationId);
        send(context, KIND_OPENED, msg);
        return true;
    }

    /** A custom (pass-through) message, e.g. contentType "loginOut". */
    public static boolean customMessage(Context context, String contentType, String title, String message, String extraJson) {
        if (!canDeliver(context)) {
            return false;
        }
        CustomMessage msg = new CustomMessage();
        msg.messageId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        msg.contentType = contentType;
        msg.title = title;
        msg.message = message;
        msg.extra = extraJson;
        send(context, KIND_MESSAGE, msg);
        return true;
    }

    private static boolean canDeliver(Context context) {
        return JPushInterface.isInited(context) && !JPushInterface.isPushStopped(context);
    }

    static void send(Context context, String kind, Serializable payload) {
        context.sendBroadcast(intent(context, kind, payload));
        JPushInterface.log("deliver " + kind + " " + payload);
    }

    private static Intent intent(Context context, String kind, Serializable payload) {
        Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(JPushMessageReceiver.EXTRA_KIND, kind);
        intent.putExtra(JPushMessageReceiver.EXTRA_PAYLOAD, payload);
        return intent;
    }

    private static void showInStatusBar(Context context, NotificationMessage msg) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(msg.notificationTitle)
                .setContentText(msg.notificationContent)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, msg.notificationId * 2,
                        intent(context, KIND_OPENED, msg), PendingIntent.FLAG_UPDATE_CURRENT))
                .setDeleteIntent(PendingIntent.getBroadcast(context, msg.notificationId * 2 + 1,
                        intent(context, KIND_DISMISSED, msg), PendingIntent.FLAG_UPDATE_CURRENT));
        nm.notify(msg.notificationId, builder.build());
        JPushInterface.notificationShown(msg.notificationId);
    }

    private static void removeFromStatusBar(Context context, int notificationId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notificationId);
        JPushInterface.notificationRemoved(notificationId);
    }
}
