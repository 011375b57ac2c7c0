/*
 * Long-running service that listens for cloud call events and Linphone call events and turns
 * incoming calls into call screens or notifications. Cloud call connection failures either force a
 * return to the login screen or schedule a reconnect check through mHandler, which also shows
 * toasts. Start commands switch a keep-run foreground notification on or off, and the static
 * isKeepRun records that state. Linphone incoming calls open the video call screen when the app is
 * in front and otherwise go out as a broadcast to ShowNotificationReceiver. Linphone errors and
 * hang-ups are rebroadcast as action-only intents.
 */
package com.welmelor.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.syvania.melinphone.LinphoneListener;
import com.syvania.melinphone.LinphoneManager;
import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallListener;
import com.brirolor.call.CloudCallService;
import com.brirolor.call.UcsReason;
import com.brirolor.call.log.CustomLog;
import com.brirolor.global.bean.CallTransDataBean;
import com.brirolor.global.util.AppUtils;
import com.brirolor.global.util.SPUtils;
import com.brirolor.smartentry.activity.CallVideo2Activity;
import com.welmelor.app.R;
import com.welmelor.app.activity.Login1Activity;
import com.welmelor.app.entity.EquipmentDoor;
import com.welmelor.app.receiver.ShowNotificationReceiver;
import com.welmelor.app.utils.Utils;
import com.yzx.api.UCSCameraType;

import java.lang.reflect.Type;
import java.util.List;

import org.linphone.core.Call;
import org.linphone.core.Core;

public class TcService extends Service implements CloudCallListener, LinphoneListener {
    private static final String TAG = "TcService";
    private static final int RECONNECTION_TIME = 5 * 60 * 1000;//5分钟
    public static final String KEY_CALL_CLIENT = "call_client";
    public static final String KEY_CALL_NAME = "call_name";
    public static final String KEY_CALL_NUM = "call_num";
    public static final String KEY_IS_CALL_OUT = "is_call_out";
    public static final String KEY_IS_APP_START = "is_app_start";
    public static final String KEY_START_ACTION = "start_action";
    public static final int ACTION_KEEP_RUN_STOP = 12;
    public static final int ACTION_KEEP_RUN_START = 13;
    private static final int NOTIFY_CODE2 = 0X305;
    /**
     * NOTIFY_CODE is the request code of the keep-run PendingIntent. NOTIFY_CODE2 is the
     * notification id of the dead-app alert.
     */
    private static final int NOTIFY_CODE = 0X309;
    private YZXConnectThread yzxConnectThread;
    public static final int CHECK_CALL_CONNECTED=11;
    public static final int SHOW_MSG =10 ;
    public TcService() {
        CustomLog.d(TAG,"tc service");
    }

    private PowerManager.WakeLock mNotifictionWakeLock;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Registers for cloud call events, starts WhiteService, starts the Linphone SDK with this
        // service as the listener for isComing, isError and isHangup, and then goes foreground.
        // onDestroy removes the listener, stops the cloud SDK and stops the JPush service.
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        CustomLog.d(TAG, "onCreate: ");
        CloudCallService.addCloudCallListener(this);
        Intent whiteIntent = WhiteService.getIntent(this);
        AppUtils.startService(this,whiteIntent);
        LinphoneManager.startSDK(this, this);
        //默认开启前台
        AppUtils.startForeground(this);

    }

    public void startJPush(){
        startService(new Intent(this, JPushService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CustomLog.i(TAG,"onStartCommand: "+flags+" / "+startId);
        // START_STICKY lets the system restart the service with a null intent, and this check
        // skips that case. An intent without KEY_START_ACTION reads 0 and changes nothing.
        if(intent != null){
            switch (intent.getIntExtra(KEY_START_ACTION,0)){
                case ACTION_KEEP_RUN_START:
                    // isKeepRun is static, so other code can read the keep-run state without
                    // holding a service reference.
                    isKeepRun = true;
                    startKeepRun();
                    break;
                case ACTION_KEEP_RUN_STOP:
                    CustomLog.d(TAG,"stopKeepRun: ");
                    isKeepRun = false;
                    // Passing true also removes the foreground notification that startKeepRun
                    // posted.
                    stopForeground(true);
                    break;
                default:
                    break;
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        CustomLog.d(TAG, "onDestroy: ");
        CloudCallService.removeCloudCallListener(this);
        CloudCallService.stopSDK(this);
        if (yzxConnectThread!=null)
            yzxConnectThread.interrupt();
        stopService(new Intent(this, JPushService.class));
        super.onDestroy();
    }

    private void sendDeadNotification() {
        // Posts an auto-cancelling alert titled with the app name plus is_dead, using default
        // sound, vibration and lights. It uses id NOTIFY_CODE2, so repeated alerts replace each
        // other.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setTicker(getString(R.string.app_name));
        builder.setContentTitle(getString(R.string.app_name) + getString(R.string.is_dead))
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.logo_banana)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo_banana))
                .setDefaults(Notification.DEFAULT_ALL)// 发声、震动需要权限"android.permission.VIBRATE",
                .setWhen(System.currentTimeMillis());
        notificationManager.notify(NOTIFY_CODE2, builder.build());
    }


    public static boolean isKeepRun = false;
    /**
     * Shows a notification titled with the app name plus is_running, whose tap opens an activity
     * by an implicit action string, then promotes the service with id 1000. With flags 0, an
     * existing PendingIntent with the same request code is reused as it is.
     */
    private void startKeepRun() {
        CustomLog.d(TAG,"startKeepRun: ");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setTicker(getString(R.string.app_name));
        builder.setContentTitle(getString(R.string.app_name) + getString(R.string.is_running))
                .setSmallIcon(R.drawable.logo_banana)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo_banana));

        Intent notificationIntent;
        String action = "com.brirolor.smartentry.activity.AccessDoorActivity";
        Log.d(TAG, "startKeepRun: Intent: "+action);
        notificationIntent = new Intent(action);
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, NOTIFY_CODE, notificationIntent, 0);
        builder.setContentIntent(mPendingIntent);
        builder.setWhen(System.currentTimeMillis());
        startForeground(1000,builder.build());
    }

    @Override
    public void onDialFailed(String s, UcsReason ucsReason) {

    }

    @Override
    public void onRemoteCameraMode(UCSCameraType ucsCameraType) {

    }

    @Override
    public void onCameraCapture(String s) {

    }

    @Override
    public void onAlerting(String s) {

    }

    @Override
    public void onAnswer(String s) {

    }

    @Override
    public void onDTMF(int i) {

    }

    @Override
    public void onHangUp(String s, UcsReason ucsReason) {

    }

    @Override
    public void onNetWorkState(int i) {

    }

    private class YZXConnectThread extends Thread {
        @Override
        public void run() {
            // The thread checks once every five minutes. The sleep comes first, so the first check
            // happens five minutes after the thread starts.
            while (true) {
                if (isInterrupted()) {
                    break;
                }
                Log.d(TAG, "run: YZXConnectThread");

                try {
                    sleep(5 * 60 * 1000);
                    //如果未连接，则进行云之讯的初始化
                    if (CloudCall.isConnected()) {
                        Log.d(TAG, "run: CloudCall.isConnected");
                    } else {
                        Log.d(TAG, "run: CloudCall.isNotConnected");
                        // Reconnects only with a stored token. An empty or missing token is only
                        // logged, and the thread waits for the next round.
                        String yzxToken = SPUtils.get().getString("yzxToken");
                        if (!TextUtils.isEmpty(yzxToken)) {
                            Log.d(TAG, "run: CloudCall.connect(yzxToken)");
                            CloudCall.connect(yzxToken);
                        } else {
                            Log.d(TAG, "run: yzxToken is null");
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Catching InterruptedException clears the interrupt flag, so interrupt() sets
                    // it again and the isInterrupted check at the top of the loop ends the thread.
                    interrupt();
                }
            }
        }
    }

    @Override
    public void connectionSuccess() {
        CustomLog.d(TAG, "connectionSuccess: ");
    }

    @Override
    public void connectionFialure(UcsReason ucsReason) {
        CustomLog.d(TAG, "connectionFialure: " + ucsReason.getReason() + " / " + ucsReason.getMsg());
        // A reason in this list shows the your_account_login_in_other_places message, shuts the
        // cloud call SDK down and opens the login screen with isLogout set. Any other failure
        // schedules a connection check 10 seconds later.
        if (ucsReason.getReason() == 300207
                || ucsReason.getReason() == 300005
                || ucsReason.getReason() == 300006
                || ucsReason.getReason() == 300007
                || ucsReason.getReason() == 300009
                || ucsReason.getReason() == 300014
                || ucsReason.getReason() == 300015) {
            // The string resource id travels in arg1, which the SHOW_MSG case hands straight to
            // Toast.
            mHandler.sendMessage(mHandler.obtainMessage(SHOW_MSG, R.string.your_account_login_in_other_places, -1));
            CloudCall.uninit();
            startActivity(new Intent(TcService.this, Login1Activity.class)
                    .putExtra("isLogout", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            CustomLog.d(TAG, "connectionFialure: delayed 10s to check cloud call connect state");
            mHandler.sendEmptyMessageDelayed(CHECK_CALL_CONNECTED,10*1000);
        }
    }

    private Handler mHandler=new Handler(){

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                case CHECK_CALL_CONNECTED:
                    if (!CloudCall.isConnected()) {
                        try {
                            CustomLog.d(TAG, "dispatchMessage: Disconnect and try to reconnection");
                            CloudCall.connect();
                        } catch (Exception e) {
                            CustomLog.w(TAG, "dispatchMessage: Disconnect and reconnection failed",e);
                            e.printStackTrace();
                        }
                    }
                    break;
                case SHOW_MSG:
                    Toast.makeText(TcService.this, msg.arg1, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    @Override
    public void onIncomingCall(String callId, String callType, String from, String nickname, String transData) {
        CustomLog.d(TAG, "onIncomingCall: type="+callType+" / from="+from+" / transData="+transData);
        Log.d(TAG, "onIncomingCall:  / from= "+ from+" /nickname= "+ nickname+" / transData= "+transData);
        Intent it = new Intent();
        it.putExtra(KEY_IS_CALL_OUT, false);
        it.putExtra(KEY_CALL_CLIENT, from);
        // The screen is resolved from an implicit action, limited to the package named by the
        // app's process name.
        it.setPackage(getApplicationInfo().processName);
        // For callType "1", transData picks the screen. Type "1" opens the cat-eye call screen;
        // other data, transData that parses to null, or another call type opens the plain video
        // call screen.
        it.setAction(getPackageName() + ".activity.CallVideoActivity");
        if("1".equals(callType)){
            //解析门锁型号
            CallTransDataBean callTransDataBean = null;
            try {
                // Malformed JSON throws a JsonParseException subtype, which is logged and leaves
                // the bean null.
                callTransDataBean = new Gson().fromJson(transData, CallTransDataBean.class);
            } catch (JsonParseException e) {
                CustomLog.w(TAG, "onIncomingCall: invalid transData", e);
            }
            if (callTransDataBean!=null && "1".equals(callTransDataBean.getType())){
                it.setAction(getPackageName() + ".activity.CatEyeCallVideoActivity");
            }else {
                it.setAction(getPackageName() + ".activity.CallVideoActivity");
            }
        }
        Log.d(TAG, "onIncomingCall: "+from);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }

    /**
     * Reads the equipment list stored as JSON under the key equipment and finds the first entry
     * whose talk name equals talkName. That entry is returned only if both its number and name are
     * non-empty; otherwise null is returned. Null also comes back for a missing or empty list or
     * when nothing matches. talkName must not be null.
     */
    private EquipmentDoor getEquipmentDoor(String talkName){
        String equipmentListJson = SPUtils.get().getString("equipment");
        Type type = new TypeToken<List<EquipmentDoor>>() {}.getType();
        List<EquipmentDoor>  dataList= new Gson().fromJson(equipmentListJson, type);
        if(dataList!=null&&dataList.size()>0){
            for(EquipmentDoor equipmentDoor:dataList){
                if(talkName.equals(equipmentDoor.getTalkName())){
                    if (TextUtils.isEmpty(equipmentDoor.getEquipmentNum())
                            ||TextUtils.isEmpty(equipmentDoor.getEquipmentName())
                            ){
                        Log.d(TAG, "getEquipmentDoor: n null hangup");
                        return null;
                    }
                    Log.d(TAG, "getEquipmentDoor: ");
                    return equipmentDoor;
                }
            }
        }
        return null;
    }



    @Override
    public void singlePass(int mRetro) {

    }

    @Override
    public void isComing(Core lc, Call lCall) {
        Log.e("lxb***","回调成功！");
        // Until LinphoneManager reports ready, an incoming call only shows a toast, with no screen
        // or notification.
        if (LinphoneManager.isReady()) {
            //当前手机处于响铃且linphone接收到call,判断程序是否在运行
            Log.e("lxb***","准备启动activity...");

            // Takes the text between sip: and the first @ as the caller id. For example, in
            // sip:1001@host the start is 0+4=4 and the end is 8, which gives 1001.
            String remoteAddress = lCall.getRemoteAddressAsString().substring(
                    lCall.getRemoteAddressAsString().indexOf("sip:") + 4,
                    lCall.getRemoteAddressAsString().indexOf("@"));
            String packName = getApplicationInfo().processName;
            //APP存活，并且在前台
            if (Utils.isAppaLive(this, "com.nortalin.ucloud")&&Utils.isRunningForeground(this)) {
                Intent it = new Intent(this, CallVideo2Activity.class);
                it.putExtra(KEY_IS_CALL_OUT, false);//是否是主动呼叫
                it.putExtra("iscoming", true);//是否是来电
                it.putExtra(KEY_CALL_CLIENT, remoteAddress);
                it.setPackage(packName);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            } else {
                Intent it = new Intent(this, ShowNotificationReceiver.class);
                it.putExtra(KEY_CALL_CLIENT, remoteAddress);
                //发送广播显示来电通知
                it.setAction("com.huijie.linphone.iscoming");
                sendBroadcast(it);
            }
        } else {
            Toast.makeText(this, "对讲服务正在初始化...", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void isError(Core lc, Call lCall) {
        // isError and isHangup only relay the event as a broadcast with an action and no extras.
        // Receivers registered for these action strings act on it.
        Intent intent = new Intent();
        intent.setAction("com.huijie.linphone.error");
        sendBroadcast(intent);
    }

    @Override
    public void isHangup(Core lc, Call lCall) {
        Intent intent = new Intent();
        intent.setAction("com.huijie.linphone.hangup");
        sendBroadcast(intent);
    }
}
