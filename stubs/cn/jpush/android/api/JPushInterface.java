// Stand-in for the JPush client SDK's entry point (cn.jpush.android.api.JPushInterface), which no
// registry serves. It talks to no server: init registers this device under a registration id made
// here (random, kept in the app's "jpush_standin" preferences, so it stays the same across runs),
// and tells the app's JPushMessageReceiver (onRegister, onConnected). Pushes come in only through
// JPushStandIn, the way the SDK would deliver them. stopPush is kept across runs, as in the SDK.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    static final String TAG = "JPushStandIn";
    private static final String PREFS = "jpush_standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_STOPPED = "push_stopped";

    private static boolean debugMode;
    /** The application that called init; pushes reach only an initialised application. */
    private static Context initedApp;
    /** Ids of the status-bar notifications the stand-in has posted and not yet cleared. */
    private static final Set<Integer> shownNotifications = new HashSet<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = prefs(app);
        String regId = prefs.getString(KEY_REGISTRATION_ID, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_REGISTRATION_ID, regId).apply();
        }
        initedApp = app;
        shownNotifications.clear();
        log("init, registration id " + regId);
        JPushStandIn.send(app, JPushStandIn.KIND_REGISTER, regId);
        JPushStandIn.send(app, JPushStandIn.KIND_CONNECTED, Boolean.TRUE);
    }

    /** The id made at the first init on this device; "" before that. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
        log("push stopped");
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    /** Removes every notification that a push put in the status bar. */
    public static synchronized void clearAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Integer id : shownNotifications) {
            nm.cancel(id);
        }
        shownNotifications.clear();
    }

    static synchronized boolean isInited(Context context) {
        return initedApp != null && initedApp == context.getApplicationContext();
    }

    static synchronized void notificationShown(int id) {
        shownNotifications.add(id);
    }

    static synchronized void notificationRemoved(int id) {
        shownNotifications.remove(id);
    }

    static void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
