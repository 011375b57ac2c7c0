/*
 * Runs a video-call page for one remote camera device. It asks a server whether the device is
 * online and shows an offline, sleeping or in-call layout. When the user taps to wake it, the page
 * calls the server's awaken endpoint and on success dials a video call through CloudCall. Photo,
 * recording and remote-microphone commands go to the device over CloudCall.sendTransData.
 * CloudCall listener callbacks and a system broadcast receiver post message codes to mHandler, and
 * handleMessage does the camera, ringing and UI work. The shared isHangup flag decides whether
 * camera refreshes, device switches, screen-off and the mute button act on a live call.
 */
package com.brirolor.smarthome.page.cateye.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallListener;
import com.brirolor.call.CloudCallService;
import com.brirolor.call.UcsReason;
import com.brirolor.call.log.CustomLog;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.MvpBaseFragment;
import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.mobileapi.utils.PublishMsgUtil;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.presenter.CallPresenter;
import com.brirolor.smartentry.viewinterface.CallInterface;
import com.brirolor.smartentryapi.entity.CatEyeMachine;
import com.yzx.api.CallType;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSCameraType;
import com.yzxtcp.listener.OnSendTransRequestListener;
import com.zty.utils.NetworkUtil;
import com.zty.utils.PhoneUtil;

public class CatEyeHomeVideoFragment extends MvpBaseFragment<CallInterface, CallPresenter> implements View.OnClickListener, CallInterface, CloudCallListener {
    /**
     * Codes read by handleMessage. Listener callbacks, the receiver and lifecycle methods post
     * these codes instead of touching cameras or ringing directly, and some are sent delayed so
     * they can still be cancelled.
     */
    private static final int CLOSE_ALL = 10;
    private static final int REFRESH_ALL = 11;

    private static final int DISCONNECT = 12;
    private static final int SHOW_TIPS = 13;
    private static final int ON_ANSWER = 14;
    private static final int HANGUP = 15;

    private ViewGroup vgCallLayout;
    private ViewGroup vgSmallScreenParent;

    private ViewGroup vgSleeping;
    private ViewGroup vgOffline;
    private ImageView btnSleep;
    private ImageView btnVoice;
    private ImageView btnTakePhoto;
    private ImageView btnMute;
    private ImageView btnVideo;
    private ImageView btnMatchScreen;

    private LinearLayout vgLocal;
    private LinearLayout vgRemote;


    /**
     * open_headset becomes true only in onAnswer, so headset plug events are ignored until a call
     * is answered. speakerPhoneState keeps the speaker state from the moment a headset was plugged
     * in, so it can be restored on unplug.
     */
    private boolean open_headset = false;
    private boolean speakerPhoneState = false;
    /**
     * Starts true. callOut sets it false and hangup sets it back to true, so it is false only
     * while a dialled call is live.
     */
    private boolean isHangup = true;
    /**
     * Holds the last remote-microphone state that the device acknowledged. controlVoice changes it
     * only in its success callback.
     */
    private boolean remoteMicIsOpen = false;

    private CatEyeMachine catEyeMachine;
    private AudioManager mAudioManager;
    /**
     * The sound_effects_enabled value read in initCall. Only 1 makes onDestroy turn sound effects
     * back on.
     */
    private int sound;


    /**
     * isOnCreated is true from onBindView until the first onResume, so the initial resume is not
     * treated as a return from background. isOnStoped is set in onStop and cleared in onPause.
     */
    private boolean isOnCreated = false;
    private boolean isOnStoped = false;

    /**
     * Set by showMatchScreen. hangup cancels it if it is still showing.
     */
    private CallDialog callDialog;

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case REFRESH_ALL:
                // A delayed REFRESH_ALL that arrives after hangup does nothing, because isHangup
                // is already true.
                if (!isHangup) {
                    CloudCall.refreshCamera(UCSCameraType.ALL, true);
                }
                break;
            case CLOSE_ALL:
                CloudCall.closeCamera(UCSCameraType.ALL);
                break;
            // Posted 1500 ms after a hangup or a network loss, so the tip toast shows before the
            // layout falls back to the sleep view.
            case DISCONNECT:
                disconnect();
                break;
            case SHOW_TIPS:
                showShort((CharSequence) msg.obj);
                break;
            case ON_ANSWER:
                // After answering, the speakerphone is switched on and both ringing sounds are
                // stopped.
                CloudCall.setSpeakerphone(AppGlobal.getApplicationContext(), true);
                CloudCall.stopCallRinging(AppGlobal.getApplicationContext());
                CloudCall.stopRinging(AppGlobal.getApplicationContext());
                break;
            case HANGUP:
                CloudCall.stopCallRinging(AppGlobal.getApplicationContext());
                CloudCall.stopRinging(AppGlobal.getApplicationContext());
                break;
            default:
                break;
        }
    }

    /**
     * 耳机、锁屏及home按键广播
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        final String SYS_KEY = "reason";
        final String SYS_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            // The standard headset "state" extra is 1 when plugged and 0 when unplugged. Example:
            // the speaker is on during a call and a headset is plugged in, so true is saved and
            // the speaker goes off; on unplug the speaker goes back on. If the speaker was off at
            // plug-in, unplugging leaves it off.
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                if (intent.getIntExtra("state", 0) == 1 && open_headset) {
                    speakerPhoneState = CloudCall.isSpeakerphoneOn(AppGlobal.getApplicationContext());
                    CloudCall.setSpeakerphone(AppGlobal.getApplicationContext(), false);
                } else if (intent.getIntExtra("state", 0) == 0 && open_headset) {
                    if (speakerPhoneState) {
                        CloudCall.setSpeakerphone(AppGlobal.getApplicationContext(), true);
                    }
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // Turning the screen off during a live call hangs it up locally.
                if (!isHangup) {
                    hangup(true, null, null );
                }
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                // Only the home-key reason is checked, and it is only logged.
                String action = intent.getStringExtra(SYS_KEY);
                if (action != null) {
                    if (action.equals(SYS_HOME_KEY)) {
                        CustomLog.d(TAG, "onReceive: down home");
                    }
                }
            }

        }
    };

    /**
     * Stores the device under the "catEyeMachine" key, which getBundleData reads back in
     * onBindView.
     */
    public static CatEyeHomeVideoFragment newInstance(CatEyeMachine catEyeMachine) {

        Bundle args = new Bundle();
        args.putSerializable("catEyeMachine", catEyeMachine);

        CatEyeHomeVideoFragment fragment = new CatEyeHomeVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mHandler = new BaseFragment.MyHandler(this);
        // Lets the page show over the lock screen and turn the display on. The wakeAndUnlock(true)
        // call here is paired with wakeAndUnlock(false) in onDestroy.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        PhoneUtil.wakeAndUnlock(getContext(), true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_cat_eye_home_call;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        // getBundleData must run before refresh and initCall, because both read catEyeMachine.
        // isOnCreated is set before the first onResume so that resume schedules no camera refresh.
        registerBroadcastReceiver();
        getBundleData(getArguments());
        initViews();
        initListeners();
        isOnCreated = true;
        refresh(catEyeMachine);
        initCall();
    }

    /**
     * During a live call, a device with a different cateyeId hangs up the current call first; the
     * same id keeps the call and reloads nothing. The server status query runs only when no call
     * is live: an online device shows the sleep view, while a null response, an offline device or
     * a failure shows the offline view.
     */
    public void refresh(CatEyeMachine catEyeMachine) {
        if (!isHangup) {
            if (!catEyeMachine.getCateyeId().equals(this.catEyeMachine.getCateyeId())) {
                hangup(true, null, null);
            }
        }
        this.catEyeMachine = catEyeMachine;

        if (isHangup) {
            RestClient.builder()
                    .exitPageAutoCancel(this)
                    .url("/api/app/cateye/findCatEyeById")
                    .exitPageAutoCancel(this)
                    .param("cateyeId", catEyeMachine.getCateyeId())
                    .callback(new ResultDataCallBack<CatEyeMachine>(CatEyeMachine.class) {
                        @Override
                        public void onSuccess(CatEyeMachine response) {
                            if (response != null && response.isOnline()) {
                                showSleepView();
                            } else {
                                showOffLineView();
                            }
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            showShort(msg);
                            showOffLineView();
                        }
                    }).build().get();
        }
    }

    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        // Registered in onBindView and unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);// 屏幕锁屏广播
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);// 耳机状态改变广播
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);// home按键广播
        getContext().registerReceiver(mReceiver, intentFilter);
    }

    public void getBundleData(Bundle bundle) {
        // Needs the arguments set by newInstance; a null bundle throws NullPointerException here.
        catEyeMachine = (CatEyeMachine) bundle.getSerializable("catEyeMachine");
    }

    private void initViews() {
        vgLocal = findView(R.id.vgLocal);
        vgRemote = findView(R.id.vgRemote);
        vgSleeping = findView(R.id.vgSleeping);
        vgOffline = findView(R.id.vgOffline);
        btnSleep = findView(R.id.btnSleep);
        btnVoice = findView(R.id.btnVoice);
        btnTakePhoto = findView(R.id.btnTakePhoto);
        btnMute = findView(R.id.btnMute);
        btnVideo = findView(R.id.btnVideo);
        btnMatchScreen = findView(R.id.btnMatchScreen);
        vgSmallScreenParent = findView(R.id.vgSmallScreenParent);
        vgCallLayout = findView(R.id.vgCallLayout);
    }

    private void initListeners() {
        vgSleeping.setOnClickListener(this);
        btnSleep.setOnClickListener(this);
        btnVoice.setOnClickListener(this);
        btnTakePhoto.setOnClickListener(this);
        btnMute.setOnClickListener(this);
        btnVideo.setOnClickListener(this);
        btnMatchScreen.setOnClickListener(this);
    }

    /**
     * System sound effects are switched off while the page is open, but only if they were on
     * (sound == 1). onDestroy restores them under the same check. If reading or writing the setting
     * throws, sound is 0 and nothing is restored.
     */
    private void initCall() {

        // Registers this fragment for call callbacks; onDestroy removes it.
        CloudCallService.addCloudCallListener(this);
        try {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            sound = android.provider.Settings.System.getInt(getContext().getContentResolver(),
                    "sound_effects_enabled");
            if (sound == 1) {
                android.provider.Settings.System.putInt(getContext().getContentResolver(), "sound_effects_enabled", 0);
                mAudioManager.unloadSoundEffects();
            }
        } catch (Exception e) {
            e.printStackTrace();
            sound = 0;
        }

        // The speaker starts off. ON_ANSWER turns it on once the call is answered.
        mAudioManager.setSpeakerphoneOn(false);
        // Gives the call library the remote and local containers it uses for video.
        CloudCall.initVideoCall(getContext(), vgRemote, vgLocal);

    }

    private void callOut() {
        // isHangup is cleared before dialling, so the REFRESH_ALL posted by onAlerting or onAnswer
        // will refresh the cameras.
        isHangup = false;
        // The caller id depends on the session account type: type 0 uses the house ID and any
        // other type uses the security ID.
        CloudCall.dial(CallType.VIDEO, catEyeMachine.getAccount(), SessionCache.get().getCurAccountType() == 0 ? SessionCache.get().getHouse().getID() : SessionCache.get().getSecurity().getID());
        // After dialling, the local microphone is muted and the device is asked to open its
        // microphone. The presenter's record is then marked as answered.
        setMicStatus(false);
        controlVoice(true);
        recordAnswer();
    }

    /*断开连接*/
    private void disconnect() {
        // isAlive stops the delayed DISCONNECT from touching views after the fragment is gone.
        if (isAlive()) {
            showSleepView();
        }

    }

    /*记录已接听*/
    protected void recordAnswer() {
        // Marks the presenter's current record as answered; onDestroy stores that record through
        // addRecord.
        mPresenter.getRecord().setAnswer(true);
    }

    /*设备无网络*/
    private void onNetworkDisable() {
        // Shows the network tip now and falls back to the sleep view 1.5 s later, using the same
        // timing as hangup.
        Message msg = mHandler.obtainMessage(SHOW_TIPS);
        msg.obj = getStrById(R.string.network_disable);
        mHandler.sendMessage(msg);
        mHandler.sendEmptyMessageDelayed(DISCONNECT, 1500);
    }

    @Override
    public void onResume() {
        // Refreshes only when resuming after onStop, not on the first resume. Example: onStop at
        // t=0 posts CLOSE_ALL for t=1000. A resume at t=500 removes it and posts REFRESH_ALL for
        // t=1500, so the cameras are never closed.
        if (!isOnCreated) {
            if (isOnStoped) {
                CustomLog.d(TAG, "onResume: isDownHome " + isOnCreated);
                mHandler.removeMessages(CLOSE_ALL);
                mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 1000);
            }
        }
        // Cleared here so that every later resume is treated as a return.
        isOnCreated = false;
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            onNetworkDisable();
        }
        super.onResume();
    }


    /**
     * isOnStoped is cleared only here. The cameras are closed from onStop.
     */
    @Override
    public void onPause() {
        if (!isOnCreated) {
            if (isOnStoped) {
                CustomLog.d(TAG, "onPause: isDownHome " + isOnCreated);
            }
        }
        // Cleared before each stop, so only a stop/resume pair without a pause in between triggers
        // the refresh in onResume.
        isOnStoped = false;
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        isOnStoped = true;
        // Closing is delayed by 1 s so that onResume can cancel it on a quick return.
        mHandler.sendEmptyMessageDelayed(CLOSE_ALL, 1000);
        CustomLog.d(TAG, "onStop: isDownHome " + isOnCreated);

    }

    @Override
    public void onDestroy() {
        // The listener is removed first, so later CloudCall callbacks no longer reach this
        // fragment while it is torn down.
        CloudCallService.removeCloudCallListener(this);
        mPresenter.removeTimeOut();
        mPresenter.addRecord();
        Log.d(TAG, "onDestroy: hangup");
        // Runs even when no call is live, so hangUp, the HANGUP stop-ringing message and the tip
        // are always issued on exit.
        hangup(true, null, null);
        getContext().unregisterReceiver(mReceiver);
        // Restores sound effects only if initCall found them on and switched them off.
        if (sound == 1) {
            android.provider.Settings.System.putInt(getContext().getContentResolver(), "sound_effects_enabled",
                    1);
            mAudioManager.loadSoundEffects();
        }
        PhoneUtil.wakeAndUnlock(getContext(), false);
        super.onDestroy();
    }

    @Override
    protected CallPresenter createPresenter() {
        return new CallPresenter();
    }

    @Override
    public void showTimeOutSecond(int second) {

    }

    @Override
    public void singlePass(int passType) {

    }

    @Override
    public void connectionSuccess() {
    }

    @Override
    public void connectionFialure(UcsReason ucsReason) {

    }

    @Override
    public void hangup(boolean isLocalHangup, Integer strId, Integer reason) {
        // The flag is set first, so any REFRESH_ALL still queued becomes a no-op.
        isHangup = true;
        mHandler.sendEmptyMessage(HANGUP);
        // Only a local hangup asks CloudCall to end the call; the remote-end callbacks pass false.
        if (isLocalHangup) {
            CloudCall.hangUp();
        }
        Message message = mHandler.obtainMessage(SHOW_TIPS);
        // An explicit strId always wins. Without one, the reason code picks a message: 300212 and
        // 300213 pick cat_eye_is_busy, 300214 picks cat_eye_is_outline, 300220 and 300221 pick
        // cat_eye_is_no_answer, and anything else picks call_ended.
        if (strId == null) {
            if (reason == null) {
                message.obj = getStrById(R.string.call_ended);
            } else {
                switch (reason) {
                    case 300212:
                    case 300213:
                        message.obj = getStrById(R.string.cat_eye_is_busy);
                        break;
                    case 300214:
                        message.obj = getStrById(R.string.cat_eye_is_outline);
                        break;
                    case 300220:
                    case 300221:
                        message.obj = getStrById(R.string.cat_eye_is_no_answer);
                        break;
                    default:
                        message.obj = getStrById(R.string.call_ended);
                        break;
                }

            }
        } else {
            message.obj = getStrById(strId);
        }
        // Any positive reason is appended through brackets_value. Example: strId null and reason
        // 300214 give the cat_eye_is_outline text followed by the formatted 300214. A null or
        // non-positive reason adds nothing.
        if (reason != null && reason > 0) {
            String desc = getString(com.brirolor.smartentry.R.string.brackets_value, reason);
            Log.d(TAG, "hangup: reason " + desc);
            message.obj = message.obj + desc;
        }
        mHandler.sendMessage(message);
        mHandler.sendEmptyMessageDelayed(DISCONNECT, 1500);
        // The dialog is cancelled through AppGlobal's handler. Cancelling runs showMatchScreen's
        // cancel listener, which puts the call layout back into the small-screen parent.
        AppGlobal.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callDialog != null) {
                    if (callDialog.isShowing()) {
                        callDialog.cancel();
                    }
                }
            }
        });

    }

    @Override
    public String getStrById(int strID, Object... objects) {
        // Formats the string resource with the given arguments.
        return getString(strID, objects);
    }

    @Override
    public void onDialFailed(String callID, UcsReason reason) {
        Log.d(TAG, "onDialFailed: hangup " + reason.getReason());
        hangup(false, null, reason.getReason());
    }

    @Override
    public void onHangUp(String callID, UcsReason reason) {
        Log.d(TAG, "onHangUp: hangup " + reason.getReason());
        hangup(false, null, reason.getReason());

    }

    @Override
    public void onAlerting(String s) {
        // Refreshes the cameras at once while the call rings and keeps the local microphone muted.
        mHandler.sendEmptyMessage(REFRESH_ALL);
        setMicStatus(false);
    }

    @Override
    public void onAnswer(String callId) {
        // Shows a tip with the name the presenter looks up for the device account, then stops
        // ringing and turns on the speaker through ON_ANSWER.
        Message message = mHandler.obtainMessage(SHOW_TIPS);
        message.obj = strFormat(R.string.calling_cat_eye_name, mPresenter.getDoorName(catEyeMachine.getAccount()));
        mHandler.sendMessage(message);
        mHandler.sendEmptyMessage(ON_ANSWER);
        // From here on, headset plug events switch the speaker.
        open_headset = true;
        setMicStatus(false);
        // The cameras are refreshed after 1 s only if the video preview is not already open.
        if (!CloudCall.isOpenVideoPreview(getContext())) {
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 1000);
        }
    }

    @Override
    public void onCameraCapture(String data) {

    }

    @Override
    public void onIncomingCall(String callType, String callId, String caller, String callee, String isEncrypt) {

    }

    @Override
    public void onDTMF(int data) {

    }

    @Override
    public void onNetWorkState(int state) {

    }

    @Override
    public void onRemoteCameraMode(UCSCameraType cameraType) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vgSleeping) {
            wakeUp();
        } else if (id == R.id.btnSleep) {
            sleep();
        } else if (id == R.id.btnVoice) {
            controlVoice(!remoteMicIsOpen);
        } else if (id == R.id.btnTakePhoto) {
            takePhoto();
        } else if (id == R.id.btnMute) {
            // The mute button is also shown in the sleep view. With no live call it starts a
            // wake-up instead of toggling the microphone.
            if (!isHangup) {
                setMicStatus(!CloudCall.isMicOn());
            } else {
                wakeUp();
            }
        } else if (id == R.id.btnVideo) {
            startTakeVideo();
        } else if (id == R.id.btnMatchScreen) {
            showMatchScreen();
        }
    }

    /**
     * The three view methods set the same ten views, so each one fully defines its layout state no
     * matter what was shown before.
     */
    private void showOffLineView() {
        vgRemote.setVisibility(View.GONE);
        vgSleeping.setVisibility(View.GONE);
        vgOffline.setVisibility(View.VISIBLE);
        btnSleep.setVisibility(View.GONE);
        btnVoice.setVisibility(View.GONE);
        btnTakePhoto.setVisibility(View.GONE);
        btnMute.setVisibility(View.GONE);
        btnVideo.setVisibility(View.GONE);
        btnMatchScreen.setVisibility(View.GONE);
    }

    private void showSleepView() {
        vgRemote.setVisibility(View.GONE);
        vgSleeping.setVisibility(View.VISIBLE);
        vgOffline.setVisibility(View.GONE);
        btnSleep.setVisibility(View.GONE);
        btnVoice.setVisibility(View.GONE);
        btnTakePhoto.setVisibility(View.GONE);
        btnMute.setVisibility(View.VISIBLE);
        btnVideo.setVisibility(View.GONE);
        btnMatchScreen.setVisibility(View.GONE);

        // The sleep view resets the mute button icon to the open-microphone image.
        btnMute.setImageDrawable(getResources().getDrawable(R.drawable.ic_mic_open));
    }

    private void showCallView() {
        vgRemote.setVisibility(View.VISIBLE);
        vgSleeping.setVisibility(View.GONE);
        vgOffline.setVisibility(View.GONE);
        btnSleep.setVisibility(View.VISIBLE);
        btnVoice.setVisibility(View.VISIBLE);
        btnTakePhoto.setVisibility(View.VISIBLE);
        btnMute.setVisibility(View.VISIBLE);
        btnVideo.setVisibility(View.VISIBLE);
        btnMatchScreen.setVisibility(View.VISIBLE);

    }


    /**
     * 设置麦克风状态
     */
    private void setMicStatus(boolean open) {
        // The icon shows the requested state right away; nothing here waits for a confirmation.
        CloudCall.setMic(open);
        btnMute.setImageDrawable(getResources().getDrawable(open ? R.drawable.ic_mic_open : R.drawable.ic_mic_close));
    }

    private void initVoiceUI() {
        // The icon comes from remoteMicIsOpen, so it shows the last state the device acknowledged.
        btnVoice.setImageDrawable(getResources().getDrawable(remoteMicIsOpen ? R.drawable.ic_voice_normal : R.drawable.ic_voice_close));
    }

    /*唤醒*/
    private void wakeUp() {
        // Stops before any server request if CloudCall reports no connection.
        if (!CloudCall.isConnected()) {
            showShort("对讲服务未连接");
            return;
        }
        RestClient.builder()
                .exitPageAutoCancel(this)
                .url("/api/app/cateye/control/awaken")
                .exitPageAutoCancel(this)
                .param("deviceId", catEyeMachine.getDeviceId())
                .callback(new ResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean response) {
                        // A true response switches to the call view and dials; false only shows a
                        // toast and leaves the layout as it is.
                        if (response) {
                            showCallView();
                            callOut();
                        } else {
                            showShort("唤醒失败");
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        showShort(msg);
                    }
                }).build().get();
    }

    /*休眠*/
    private void sleep() {
        // A live call is hung up locally first. The sleep view is shown before the server replies,
        // and a failed reply only shows a toast without changing the layout again.
        if (!isHangup) {
            hangup(true, null, null);
        }
        showSleepView();
        RestClient.builder()
                .exitPageAutoCancel(this)
                .url("/api/app/cateye/control/dormant")
                .exitPageAutoCancel(this)
                .param("deviceId", catEyeMachine.getDeviceId())
                .callback(new ResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean response) {
                        if (!response) {
                            showShort("睡眠失败");
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        showShort(msg);
                    }
                }).build().get();
    }

    /*远程拍照*/
    private void takePhoto() {
        // The command names this account as sender and goes to the device's account. The outcome
        // is only shown as a toast.
        CloudCall.sendTransData(catEyeMachine.getAccount(), PublishMsgUtil.getTakePhotoMsg(CloudCallService.mAccount.getAccount()), new OnSendTransRequestListener() {
            @Override
            public void onSuccess(String s, String s1) {
                showShort("请求成功");
            }

            @Override
            public void onError(int i, String s) {
                showShort("请求失败: " + s);
            }
        });
    }

    /*远程录像*/
    private void startTakeVideo() {
        // Same path as takePhoto, with the start-recording message.
        CloudCall.sendTransData(catEyeMachine.getAccount(), PublishMsgUtil.getStartTakeVideoMsg(CloudCallService.mAccount.getAccount()), new OnSendTransRequestListener() {
            @Override
            public void onSuccess(String s, String s1) {
                showShort("请求成功");
            }

            @Override
            public void onError(int i, String s) {
                showShort("请求失败: " + s);
            }
        });
    }

    /**
     * 远程控制猫眼麦克风
     */
    private void controlVoice(boolean isOpenVoice) {
        // remoteMicIsOpen and the icon change only on success, so a failed request leaves both at
        // the last confirmed state. The next tap then asks for the opposite of that state again.
        CloudCall.sendTransData(catEyeMachine.getAccount(), PublishMsgUtil.getCtrlMicMsg(CloudCallService.mAccount.getAccount(), isOpenVoice), new OnSendTransRequestListener() {
            @Override
            public void onSuccess(String s, String s1) {
                remoteMicIsOpen = isOpenVoice;
                initVoiceUI();
            }

            @Override
            public void onError(int i, String s) {
                showShort("请求失败: " + s);
            }
        });
    }


    private void showMatchScreen() {
        // vgCallLayout is detached from its small-screen parent before it is given to CallDialog.
        // The cancel listener re-adds it there.
        vgSmallScreenParent.removeView(vgCallLayout);
        callDialog = new CallDialog(getContext(), vgCallLayout);
        callDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                vgSmallScreenParent.addView(vgCallLayout);
                // After the layout returns, the local video rotation is updated: 0 in portrait and
                // 1 in any other orientation.
                UCSCall.videoUpdateLocalRotation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 1, 0);
            }
        });

        callDialog.show();

    }

}
