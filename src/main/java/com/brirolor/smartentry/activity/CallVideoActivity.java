/*
 * Runs the door video call screen for both call directions. When started with is_call_out it dials
 * the door client and begins with the microphone off; otherwise it rings on speaker and waits for
 * the answer button. CloudCall events arrive through the CloudCallListener callbacks, which post
 * most of their work to mHandler: camera refreshes, tip text, stopping the ringing and the delayed
 * finish. The presenter holds the call record, which is filled during setup and answer and saved
 * in onDestroy, and it also runs the call timeout. A broadcast receiver hangs up on screen-off and
 * moves the speakerphone when a headset is plugged in or out, while a LinphoneManager call is
 * started in initViews and is answered and hung up alongside CloudCall.
 */
package com.brirolor.smartentry.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvania.melinphone.LinphoneManager;
import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallListener;
import com.brirolor.call.CloudCallService;
import com.brirolor.call.UcsReason;
import com.brirolor.call.log.CustomLog;
import com.brirolor.global.base.BaseMvpProjectActivity;
import com.brirolor.global.util.SPUtils;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.presenter.CallPresenter;
import com.brirolor.smartentry.viewinterface.CallInterface;
import com.yzx.api.CallType;
import com.yzx.api.UCSCameraType;
import com.zty.utils.NetworkUtil;
import com.zty.utils.PhoneUtil;
import com.zty.utils.TimeUtil;
import com.zty.views.material.ButtonFloatH;

import org.linphone.mediastream.video.AndroidVideoWindowImpl;

public class CallVideoActivity extends BaseMvpProjectActivity<CallInterface, CallPresenter> implements CallInterface, CloudCallListener {

    /**
     * Message codes for mHandler; dispatchMessage switches on msg.what, so only their distinctness
     * matters.
     */
    private static final int REFRESH_ALL = 11;
    private static final int CLOSE_ALL = 10;
    private static final int FINISH = 12;
    private static final int SHOW_TIPS = 13;
    private static final int ON_ANSWER = 14;
    private static final int HANGUP = 15;
    private TextView mTipsTxt;
    private ButtonFloatH mAnswerBtn;
    private ButtonFloatH mSpeakerBtn;
    private SurfaceView remoteView;
    private SurfaceView preView;
    /**
     * Overwritten by getIntentExtras, whose default is false, so a launch without is_call_out is
     * treated as an incoming call.
     */
    private boolean isCallOut = true;
    private String mClient;
    /**
     * Only set to true in onAnswer, so headset plug events before the call is answered leave the
     * speaker alone.
     */
    private boolean open_headset = false;//设置是否为耳机模式 默认不是
    /**
     * Speakerphone state saved when a headset is plugged in, and used to decide whether to turn
     * the speaker back on when it is unplugged.
     */
    private boolean speakerPhoneState = false;//设置是否开启免提 默认不是
    private AudioManager mAudioManager;  // 音频管理器
    private int sound;
    private LinearLayout mLocalLly;
    private LinearLayout mRemoteLly;
    private AndroidVideoWindowImpl androidVideoWindow;

    /**
     * Makes sure CloudCall.hangUp is sent at most once: hangup sets it when the user ends the
     * call, and onHangUp sets it when the other side ends it.
     */
    private boolean hasHangup = false;

    /**
     * isOnCreated is true from the end of onCreate until the first onResume, and isOnStoped is
     * true from onStop until the next onPause; together they let onResume recognise a return from
     * the background.
     */
    private boolean isOnCreated = false;//创建的时候
    private boolean isOnStoped = false;//停止的时候

    /**
     * Listener callbacks post here instead of touching views or cameras directly, so that work
     * runs on the thread that created the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case CLOSE_ALL:
                    // Posted by onStop with a one second delay; onResume removes it if the screen
                    // comes back before it fires.
                    CloudCall.closeCamera(UCSCameraType.ALL);
                    break;
                case REFRESH_ALL:
                    CloudCall.refreshCamera(UCSCameraType.ALL, true);
                    break;
                case FINISH:
                    finish();
                    break;
                case SHOW_TIPS:
                    // obj must be a CharSequence; hangup and onNetworkDisable store resource
                    // strings, sometimes with a bracketed reason code appended.
                    mTipsTxt.setText((CharSequence) msg.obj);
                    break;
                case ON_ANSWER:
                    // Once the call is answered the audio moves to the speaker and both kinds of
                    // ringing are stopped.
                    CloudCall.setSpeakerphone(getApplicationContext(), true);
                    CloudCall.stopCallRinging(getApplicationContext());
                    CloudCall.stopRinging(getApplicationContext());
                    break;
                case HANGUP:
                    CloudCall.stopCallRinging(getApplicationContext());
                    CloudCall.stopRinging(getApplicationContext());
                    break;
            }
        }
    };

    /***
     * 监听屏幕熄屏事件广播接收者
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Extra key and value carried by ACTION_CLOSE_SYSTEM_DIALOGS when the home key is pressed;
        // here they are only logged.
        final String SYS_KEY = "reason";
        final String SYS_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            //耳机插入或者拔除     通过该属性判断是否为耳机模式
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // The state extra defaults to 0, so a missing extra counts as unplugged. Example:
                // the speaker is on and a headset goes in, so speakerPhoneState becomes true and
                // the speaker goes off; when the headset comes out the speaker comes back on. If
                // the speaker was off at plug-in, it stays off after unplugging.
                if (intent.getIntExtra("state", 0) == 1 && open_headset) { //插入耳机且开启耳机模式
                    speakerPhoneState = CloudCall.isSpeakerphoneOn(getApplicationContext()); //保存免提状态
                    CloudCall.setSpeakerphone(getApplicationContext(), false);//关闭免提
                } else if (intent.getIntExtra("state", 0) == 0 && open_headset && speakerPhoneState) { //耳机拔出且开启耳机模式和免提模式
                    CloudCall.setSpeakerphone(getApplicationContext(), true);//开启免提
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // Turning the screen off ends the call as if the user hung up, which also
                // schedules the finish.
                hangup(true, null, null);
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra(SYS_KEY);
                if (reason != null) {
                    if (reason.equals(SYS_HOME_KEY)) {
                        CustomLog.d(TAG, "onReceive: down home");
                    }
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These flags are added before super.onCreate so the call screen can turn the screen on
        // and show over the lock screen; wakeAndUnlock(false) in onDestroy undoes the wake.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        PhoneUtil.wakeAndUnlock(this, true);
        super.onCreate(savedInstanceState);

        getIntentExtras();
        initCall();
        // Set last, so the first onResume skips the return-from-background camera refresh.
        isOnCreated = true;
    }

    @Override
    protected boolean isHideStatusBar() {
        return false;
    }

    @Override
    protected Object setLayout() {
        return R.layout.activity_call;
    }

    @Override
    protected CallPresenter createMyPresenter() {
        return new CallPresenter();
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        getIntentExtras();
        registerBroadcastReceiver();
        initViews();
    }

    /**
     * Registered once per onBindView and unregistered in onDestroy.
     */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        //屏幕灭屏广播
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        //添加有线耳机动作
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // 添加返回桌面的动作
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mReceiver, filter);
    }

    /**
     * initRecord reads isCallOut and mClient, so the extras must be read before it runs.
     */
    private void getIntentExtras() {
        isCallOut = getIntent().getBooleanExtra("is_call_out", false);
        mClient = getIntent().getStringExtra("call_client");
        initRecord();
    }

    /**
     * Fills in the presenter's call record (start time, direction, account uid, door client, video
     * flag), which onDestroy saves with addRecord. The uid comes from the house when the account
     * type is 0, using getID or getId depending on the oldAccount preference, and from the
     * security account otherwise.
     */
    protected void initRecord() {
        mPresenter.getRecord().setStart_time(TimeUtil.getCurrentTime());
        mPresenter.getRecord().setCallOut(isCallOut);
        String uid;
        if (SessionCache.get().getCurAccountType() == 0) {
            //业主
            boolean oldAccount = SPUtils.get().getBoolean("oldAccount");
            if (oldAccount) {
                uid = SessionCache.get().getHouse().getID();
            } else {
                uid = SessionCache.get().getHouse().getId();
            }
        } else {
            //保安
            uid = SessionCache.get().getSecurity().getID();
        }

        mPresenter.getRecord().setUid(uid);
        mPresenter.getRecord().setDoor_client(mClient);
        mPresenter.getRecord().setVideo(true);
    }

    private void initViews() {
        mLocalLly = (LinearLayout) findView(R.id.lly_call_local);
        mRemoteLly = (LinearLayout) findView(R.id.lly_call_remote);
        remoteView = (SurfaceView) findView(R.id.tty_call_remote);
        mTipsTxt = (TextView) findView(R.id.txt_call_tips);
        mAnswerBtn = (ButtonFloatH) findView(R.id.btn_call_answer);
        mSpeakerBtn = (ButtonFloatH) findView(R.id.btn_call_speaker);
        // When the rendering surface is ready, the window is handed to LinphoneManager's core;
        // when it is destroyed the core's window is set to null so it does not keep drawing into a
        // surface that is gone.
        androidVideoWindow = new AndroidVideoWindowImpl(remoteView, preView, new AndroidVideoWindowImpl.VideoWindowListener() {
            @Override
            public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vwindow, SurfaceView surface) {

            }

            @Override
            public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vwindow, SurfaceView surface) {
                Log.e("video", "----------------4444444-----------------");
                // Keeps the surface that is actually rendering; onXmlClick passes remoteView to
                // setNativeVideoWindowId when an incoming call is answered.
                remoteView=surface;
                LinphoneManager.getInstance().getLC().setNativeVideoWindowId(vwindow);

            }

            @Override
            public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vwindow) {
                LinphoneManager.getInstance().getLC().setNativeVideoWindowId(null);
            }

            @Override
            public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vwindow) {

            }

        });

        // Places the LinphoneManager call to mClient as soon as the views are bound, whichever
        // direction the screen was opened for.
        LinphoneManager.getInstance().lilin_call(mClient, "203.0.113.10:8060", true);

    }

    private void initCall() {

        // The listener is registered before dialing so that dial callbacks reach this activity;
        // onDestroy removes it.
        CloudCallService.addCloudCallListener(this);
        // Touch sounds are turned off for the call. The earlier value stays in sound, and
        // onDestroy restores it only when it was 1. If reading or writing the setting throws,
        // sound is 0 and nothing is restored.
        try {
            //暂时关闭系统触摸音效
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            sound = Settings.System.getInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED);
            if (sound == 1) {
                Settings.System.putInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
                mAudioManager.unloadSoundEffects();
            }
        } catch (Exception e) {
            e.printStackTrace();
            sound = 0;
        }

        //默认关闭免提
        mAudioManager.setSpeakerphoneOn(false);

        // Outgoing: 90 s timeout, video dial with the account uid, microphone muted, and the
        // record marked answered at once. Incoming: speaker and ringtone on, 180 s timeout, and
        // cameras refreshed 200 ms later.
        if (isCallOut) {
            mPresenter.setTimeOut(90);
            mTipsTxt.setText(strFormat(R.string.monitoring_door_name, mPresenter.getDoorName(mClient)));
            // Uses the same account-type rule as initRecord to pick the uid passed to dial.
            String uid;
            if (SessionCache.get().getCurAccountType() == 0) {
                //业主
                boolean oldAccount = SPUtils.get().getBoolean("oldAccount");
                if (oldAccount) {
                    uid = SessionCache.get().getHouse().getID();
                } else {
                    uid = SessionCache.get().getHouse().getId();
                }
            } else {
                //保安
                uid = SessionCache.get().getSecurity().getID();
            }
            //视频
            CloudCall.dial(CallType.VIDEO, mClient, uid);
            //视频状态下默认关闭麦克风
            CloudCall.setMic(false);
            recordAnswer();
        } else {
            //来电时开启免提
            CloudCall.setSpeakerphone(getApplicationContext(), true);
            CloudCall.startRinging(getApplicationContext(), true);
            mPresenter.setTimeOut(180);

            mTipsTxt.setText(strFormat(R.string.door_name_request_a_call, mPresenter.getDoorName(mClient)));
            // This delayed refresh is removed again in onDestroy if it has not fired yet.
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 200);
        }
    }

    protected void recordAnswer() {
        mPresenter.getRecord().setAnswer(true);
    }

    @Override
    public void onXmlClick(View view) {
        // On an incoming call, answering updates the tip, records the answer, answers the
        // LinphoneManager call and attaches the remote surface; on an outgoing call, the answer
        // button only turns on the muted microphone. In both cases the speaker button replaces it,
        // with its icon showing the current speaker state.
        if (view.getId() == R.id.btn_call_answer) {
            //接听电话、视频、
            if (!isCallOut) {
                mTipsTxt.setText(strFormat(R.string.calling_door_name, mPresenter.getDoorName(mClient)));
                recordAnswer();
                LinphoneManager.getInstance().lilin_jie();
                LinphoneManager.getInstance().getLC().setNativeVideoWindowId(remoteView);
            } else {
                CloudCall.setMic(true);
            }

            mAnswerBtn.setVisibility(View.GONE);
            mSpeakerBtn.setVisibility(View.VISIBLE);
            mSpeakerBtn.setDrawableIcon(getResources().getDrawable(CloudCall.isSpeakerphoneOn(getApplicationContext()) ? R.drawable.ic_speaker_on : R.drawable.ic_speaker_off));

        } else if (view.getId() == R.id.btn_call_speaker) {
            //切换免提
            CloudCall.setSpeakerphone(getApplicationContext(), !CloudCall.isSpeakerphoneOn(getApplicationContext()));
            showShort(CloudCall.isSpeakerphoneOn(getApplicationContext()) ? R.string.speaker_on : R.string.speaker_off);
            mSpeakerBtn.setDrawableIcon(getResources().getDrawable(CloudCall.isSpeakerphoneOn(getApplicationContext()) ? R.drawable.ic_speaker_on : R.drawable.ic_speaker_off));
        } else if (view.getId() == R.id.btn_call_unlock) {
            //开锁
            if (SPUtils.get().getBoolean("oldAccount")) {
                mPresenter.unlock(mPresenter.getDoorNum(mClient));
            } else {
                if (mPresenter.getDoorDetail(mClient).isEQ_5K()) {
                    mPresenter.unlock_5K(mPresenter.getDoorNum(mClient));
                } else {
                    mPresenter.newUnlock(mPresenter.getDoorNum(mClient));
                }
            }

        } else if (view.getId() == R.id.btn_call_hangup) {
            //挂断

            Log.d(TAG, "onXmlClick: hangup");
            // Ends both call stacks; the screen closes 1.5 s later through the FINISH message that
            // hangup posts.
            hangup(true, null, null);
            LinphoneManager.getInstance().hangUp();
        }

    }

    /**
     * Shows the network tip, then finishes 1.5 s later so the tip stays readable.
     */
    private void onNetworkDisable() {
        Message message = mHandler.obtainMessage(SHOW_TIPS);
        message.obj = getStrById(R.string.network_disable);
        mHandler.sendMessage(message);
        mHandler.sendEmptyMessageDelayed(FINISH, 1500);
    }


    @Override
    public void onIncomingCall(String callId, String number, String lineNumber, String type, String reserve) {

    }

    @Override
    protected void onResume() {
        // True only on a resume after onStop and not on the first resume. Example: the user leaves
        // and comes back after 0.5 s, so the CLOSE_ALL posted with a one second delay is removed
        // before it fires; after 2 s the cameras are already closed and the 200 ms refresh reopens
        // them.
        if (!isOnCreated && isOnStoped) {
            CustomLog.d(TAG, "onResume: isDownHome " + isOnCreated);
            mHandler.removeMessages(CLOSE_ALL);
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 200);
        }
        isOnCreated = false;
        // Checked on every resume; with no network the screen shows a tip and closes.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            onNetworkDisable();
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        // isOnStoped is set in onStop and cleared here. This check is therefore true only on the
        // pause that follows a stop/restart cycle. The cameras are closed from onStop.
        if (!isOnCreated && isOnStoped) {
            CustomLog.d(TAG, "onPause: isDownHome " + isOnCreated);
        }
        isOnStoped = false;
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CustomLog.d(TAG, "onRestart: isDownHome " + isOnCreated);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the trip to the background; the CLOSE_ALL below is delayed so a quick return can
        // cancel it.
        isOnStoped = true;
        //发送到后台调用
        mHandler.sendEmptyMessageDelayed(CLOSE_ALL, 1000);
        CustomLog.d(TAG, "onStop: isDownHome " + isOnCreated);
    }

    @Override
    protected void onDestroy() {
        // The listener, the timeout and any pending refresh are cleared before the record is saved
        // and the call hung up. hangup sends CloudCall.hangUp only if no hang-up has been sent
        // yet, and the touch-sound setting is restored only when initCall read it as 1.
        CloudCallService.removeCloudCallListener(this);
        mPresenter.removeTimeOut();
        mHandler.removeMessages(REFRESH_ALL);
        mPresenter.addRecord();
        Log.d(TAG, "onDestroy: hangup");
        hangup(true, null, null);
        LinphoneManager.getInstance().hangUp();
        unregisterReceiver(mReceiver);
        if (sound == 1) {
            Settings.System.putInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1);
            mAudioManager.loadSoundEffects();
        }
        PhoneUtil.wakeAndUnlock(this, false);
        super.onDestroy();
    }

    @Override
    public void hangup(boolean isBySelf, Integer msgId, Integer codeId) {

        // The ringing is stopped on every path, including a remote hang-up or a dial failure.
        mHandler.sendEmptyMessage(HANGUP);
        if (isBySelf && !hasHangup) {
            hasHangup = true;
            CloudCall.hangUp();
        }
        Message message = mHandler.obtainMessage(SHOW_TIPS);
        // A non-null msgId always chooses the text. Otherwise codeId does: null, or a code not in
        // the table, gives call_ended.
        if (msgId == null) {
            if (codeId == null) {
                message.obj = getStrById(R.string.call_ended);
            } else {
                switch (codeId) {
                    case 300212:
                    case 300213:
                        message.obj = getStrById(R.string.door_is_busy);
                        break;
                    case 300214:
                        message.obj = getStrById(R.string.door_is_outline);
                        break;

                    case 300220:
                    case 300221:
                        message.obj = getStrById(R.string.door_is_no_answer);
                        break;
                    default:
                        message.obj = getStrById(R.string.call_ended);
                        break;
                }
            }
        } else {
            message.obj = getStrById(msgId);
        }
        // A positive code is appended in brackets. Example: msgId null and codeId 300214 give the
        // door_is_outline text followed by brackets_value formatted with 300214. A zero or
        // negative code is not shown.
        if (codeId != null && codeId > 0) {
            String reason = getString(R.string.brackets_value, codeId);
            Log.d(TAG, "hangup: reason " + reason);
            message.obj = message.obj + reason;
        }
        mHandler.sendMessage(message);
        // Every hang-up path closes the screen 1.5 s later, leaving the final tip visible.
        mHandler.sendEmptyMessageDelayed(FINISH, 1500);
    }

    @Override
    public String getStrById(int id, Object... formatArgs) {
        return getString(id, formatArgs);
    }


    @Override
    public void singlePass(int code) {

    }

    @Override
    public void onDTMF(int dtmf) {
    }

    @Override
    public void onDialFailed(String number, UcsReason reason) {
        Log.d(TAG, "onDialFailed: hangup " + reason.getReason());

        // isBySelf is false, so no hang-up is sent for a dial that never connected; the reason
        // code picks the tip.
        hangup(false, null, reason.getReason());
    }

    @Override
    public void onHangUp(String recordFile, UcsReason reason) {
        Log.d(TAG, "onHangUp: hangup " + reason.getReason());
        // Set before calling hangup so that a later screen-off, hang-up click or onDestroy does
        // not send CloudCall.hangUp for a call the other side already ended.
        hasHangup = true;
        hangup(false, null, reason.getReason());
    }

    @Override
    public void onAlerting(String number) {
        // For outgoing calls, the cameras are refreshed and the microphone is kept off while the
        // door is alerting.
        if (isCallOut) {
            mHandler.sendEmptyMessage(REFRESH_ALL);
            CloudCall.setMic(false);
        }

    }

    @Override
    public void onAnswer(String lineNumber) {
        // This local alias is the same handler as this.mHandler. Answering posts the tip and
        // ON_ANSWER, enables headset handling, and refreshes the cameras after 200 ms unless the
        // video preview is already open.
        Handler mHandler = this.mHandler;
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_TIPS, strFormat(R.string.calling_door_name, mPresenter.getDoorName(mClient))));
        this.mHandler.sendEmptyMessage(ON_ANSWER);
        open_headset = true;
        if (!CloudCall.isOpenVideoPreview(this)) {
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 200);
        }

    }

    @Override
    public void showTimeOutSecond(int second) {

    }

    @Override
    public void connectionSuccess() {

    }

    @Override
    public void connectionFialure(UcsReason reason) {

    }

    @Override
    public void onCameraCapture(String filePath) {

    }

    @Override
    public void onNetWorkState(int quality) {
    }

    @Override
    public void onRemoteCameraMode(UCSCameraType mode) {

    }
}
