/*
 * Receives push SDK callbacks and turns them into app actions. When a notification arrives, its
 * fields are copied into a JPushMsg and posted as a sticky EventBus event. When a notification is
 * tapped, pushIntent reads its extras JSON and opens a screen chosen by the extras type. Custom
 * messages go through sendBroadcast, which either opens the login screen for a "loginOut" message
 * or sends a refresh broadcast. Every callback calls super and logs.
 */
package com.welmelor.app.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.Gson;
import com.cymenia.cloudparking.entity.push.Extras;
import com.cymenia.cloudparking.ui.activity.CPMsgTableListActivity;
import com.brirolor.global.JPushMsg;
import com.brirolor.global.entity.PushExtras;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.zty.utils.TimeUtil;
import com.brirolor.smarthome.bean.AlarmJpushData;
import com.brirolor.smarthome.bean.CaptureJpushData;
import com.brirolor.smarthome.page.alarminfo.AlarmInfoListActivity;
import com.welmelor.app.activity.Login1Activity;
import com.welmelor.app.activityh5.H5PushActivity;
import com.welmelor.app.utils.Utils;

import org.greenrobot.eventbus.EventBus;

public class JPushReceiver extends JPushMessageReceiver {
    private static final String TAG = "JPushReceiver";

    private static long lastTime;
    private static String mRegId;

    public JPushReceiver() {
    }

    @Override
    public void onConnected(Context context, boolean b) {
        super.onConnected(context, b);
        Log.d(TAG, "onConnected" + b);
    }

    @Override
    public void onRegister(Context context, String s) {
        Log.d(TAG, "onRegister: " + s);
        super.onRegister(context, s);

    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d(TAG, "onAliasOperatorResult: " + jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        Log.d(TAG, "onNotifyMessageArrived: " + notificationMessage);
        // The event is posted sticky, so a subscriber that registers later still receives the most
        // recent notification.
        JPushMsg msg = new JPushMsg();
        msg.setId(notificationMessage.msgId);
        msg.setTitle(notificationMessage.notificationTitle);
        msg.setContent(notificationMessage.notificationContent);
        msg.setExtras(notificationMessage.notificationExtras);
        // The int alert type is stored as its decimal text, so 1 becomes "1".
        msg.setType(String.valueOf(notificationMessage.notificationAlertType));
        msg.setNotificationId(notificationMessage.notificationId);
        msg.setFileHtml(null);
        msg.setFiles(null);
        Log.i(TAG, "通知消息 " + msg.toString());
        EventBus.getDefault().postSticky(msg);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        Log.d(TAG, "onNotifyMessageOpened: " + notificationMessage);
        // Unlike the arrival path, type and file fields stay unset, because pushIntent reads only
        // the extras string.
        JPushMsg msg = new JPushMsg();
        msg.setId(notificationMessage.msgId);
        msg.setTitle(notificationMessage.notificationTitle);
        msg.setContent(notificationMessage.notificationContent);
        msg.setExtras(notificationMessage.notificationExtras);
        msg.setNotificationId(notificationMessage.notificationId);

        //点击消息状态栏，跳转页面
        pushIntent(context, msg);

    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.d(TAG, "onNotifyMessageDismiss: " + notificationMessage);
        super.onNotifyMessageDismiss(context, notificationMessage);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        Log.d(TAG, "onMessage: " + customMessage);
        JPushMsg msg = new JPushMsg();
        msg.setId(customMessage.messageId);
        msg.setTitle(customMessage.title);
        msg.setContent(customMessage.message);
        msg.setExtras(customMessage.extra);
        // The content type becomes the message type, which sendBroadcast compares with "loginOut".
        msg.setType(customMessage.contentType);
        msg.setFile(null);
        Log.i(TAG, "自定义消息 " + msg.toString());
        // Passing false lets the refresh broadcast go out whenever the extras parse.
        sendBroadcast(context, msg, false);
    }

    /**
     * Picks the target screen from the "type" field of the extras JSON. FLAG_ACTIVITY_NEW_TASK is
     * added to every start because a receiver's context is not an Activity.
     */
    private void pushIntent(Context context, JPushMsg jpush) {
        // Returns without action when there are no extras, or when they parse to no type.
        if (jpush==null || TextUtils.isEmpty(jpush.getExtras())) return;
        String extras = jpush.getExtras();
        PushExtras pushExtras = JsonConvert.fromJson(extras, PushExtras.class);
        if(pushExtras==null || pushExtras.getType()==null)return;

        // For example, type "3" opens the cloud-parking message list with extra "type" = "3". A
        // type with no matching case opens nothing.
        switch (pushExtras.getType()){
            case "deviceAlarm"://报警通知
                // The data field holds a second JSON string that is parsed again. If it fails to
                // parse, no screen opens.
                AlarmJpushData alarmJpush = JsonConvert.fromJson(pushExtras.getData(), AlarmJpushData.class);
                if (alarmJpush == null) break;
                context.startActivity(AlarmInfoListActivity.newInstance(context,alarmJpush.getEpNum(),pushExtras.getType()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "catchPhoto"://拍照通知
                CaptureJpushData captureJpush = JsonConvert.fromJson(pushExtras.getData(), CaptureJpushData.class);
                if (captureJpush == null) break;
                context.startActivity(AlarmInfoListActivity.newInstance(context,captureJpush.getId(),pushExtras.getType()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "td"://h5 跳转
                String url = pushExtras.getUrl();
                // Only a URL containing "http" opens the H5 page, and it passes through
                // Utils.getH5Url first.
                if(url != null && url.contains("http")){
                    context.startActivity(new Intent(context, H5PushActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("url",Utils.getH5Url(url)));
                }
                break;
            //云停车消息
            case "0":
            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
            case "6":
            case "7":
            case "8":
                context.startActivity(new Intent(context, CPMsgTableListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("type",pushExtras.getType()));
                break;
        }
    }


    /**
     * Parses the message extras with Gson. A null result sends the flow to the logout check;
     * otherwise the id, title and content are copied in. When avoid is true it stops there, before
     * the refresh broadcast.
     */
    void sendBroadcast(Context context, JPushMsg msg, boolean avoid) {
        if (msg == null) {
            return;
        }
        Extras extras = new Gson().fromJson(msg.getExtras(), Extras.class);
        if (extras == null) {
            // The logout screen opens only when the extras did not parse and the type equals
            // "loginOut".
            if ("loginOut".equals(msg.getType())) {
                //退出登录
                Log.e(TAG, "loginOut");
                Bundle bundle = new Bundle();
                bundle.putBoolean("isLogout",true);
                bundle.putBoolean("getoutNotifiction",true);
                // The account from the session cache is passed to the login screen under the
                // "nickname" key.
                bundle.putString("nickname", SessionCache.get().getAccount());
                Intent intent = new Intent();
                intent.setClass(context, Login1Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
            return;
        }
        extras.setId(msg.getId());
        extras.setTitle(msg.getTitle());
        extras.setContent(msg.getContent());
        extras.getAction();
        if (avoid)
            return;
        String intent = "com.brirolor.cp.msg.refresh";
        context.sendBroadcast(new Intent(intent));
        // The reception time is set after the broadcast has been sent, and the extras object is
        // only logged.
        extras.setReceptionTime(TimeUtil.getCurrentTime());
        Log.i(TAG, "save push msg 2 local " + extras.toString());
    }
}
