// Stand-in for JPush's receiver base class (cn.jpush.android.service.JPushMessageReceiver), which
// no registry serves. As with the SDK, the app declares its subclass in the manifest with the
// action ACTION_RECEIVE_MESSAGE; the stand-in's broadcasts (from JPushInterface.init and
// JPushStandIn) arrive in onReceive, which calls the matching callback.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.JPushStandIn;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    /** The action the subclass's manifest entry must declare. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_KIND = "cn.jpush.standin.KIND";
    public static final String EXTRA_PAYLOAD = "cn.jpush.standin.PAYLOAD";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String kind = intent.getStringExtra(EXTRA_KIND);
        Object payload = intent.getSerializableExtra(EXTRA_PAYLOAD);
        if (kind == null) {
            return;
        }
        switch (kind) {
            case JPushStandIn.KIND_REGISTER:
                onRegister(context, (String) payload);
                break;
            case JPushStandIn.KIND_CONNECTED:
                onConnected(context, Boolean.TRUE.equals(payload));
                break;
            case JPushStandIn.KIND_ARRIVED:
                onNotifyMessageArrived(context, (NotificationMessage) payload);
                break;
            case JPushStandIn.KIND_OPENED:
                onNotifyMessageOpened(context, (NotificationMessage) payload);
                break;
            case JPushStandIn.KIND_DISMISSED:
                onNotifyMessageDismiss(context, (NotificationMessage) payload);
                break;
            case JPushStandIn.KIND_MESSAGE:
                onMessage(context, (CustomMessage) payload);
                break;
            default:
                break;
        }
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    /**
     * No kind in onReceive leads here, so this stub never calls this method, unlike the SDK, which
     * reports alias operation results through it.
     */
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }
}
