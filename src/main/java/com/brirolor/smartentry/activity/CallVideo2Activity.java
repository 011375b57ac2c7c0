/*
 * Runs a video intercom call with a door unit. On create it registers a receiver for error and
 * hang-up broadcasts, then either dials the door number from the intent for an outgoing call or
 * waits for the user to answer an incoming one. initViews wires the answer, hang-up and unlock
 * buttons and builds a video window whose rendering surface is handed to the Linphone core once
 * ready. Unlocking goes through TcDoorProcess, with the method chosen by the session's account
 * type. The door number tknum from the intent feeds both dialing and unlocking; onDestroy
 * unregisters the receiver and releases the video window.
 */
package com.brirolor.smartentry.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syvania.melinphone.LinphoneManager;
import com.brirolor.global.base.BaseActivity;
import com.brirolor.mobileapi.process.TcDoorProcess;
import com.brirolor.mobileapi.process.TcProcessCallback;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.mvp.MvpBasePresenter;
import com.brirolor.smartentry.R;
import com.brirolor.smartentryapi.entity.Equipment_Mobile;

import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.VideoDefinition;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;

/**
 * 视呼界面
 */
public class CallVideo2Activity extends BaseActivity{

    private SurfaceView videoView;
    private SurfaceView preView;

    private LinearLayout ll_call_answer, ll_call_hangup, ll_call_unlock;

    /**
     * True for an outgoing call; read from the "is_call_out" extra, which defaults to true when
     * absent.
     */
    private boolean isCall;

    private String tknum = "";  // 呼叫门禁设备号

    /**
     * Kept as a field so onDestroy can unregister the same instance that was registered.
     */
    private BroadcastReceiver myReceiver;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_call_video2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initBroadcastReceiver();
        // initData reads views assigned in initViews, so initViews must have run before this
        // point.
        initData();
    }

    /**
     * Set once an error broadcast has been handled, so a later hang-up broadcast skips its own
     * hangUp, toast and finish and the user sees only the error message.
     */
    private boolean myflag = false;

    public void initBroadcastReceiver() {
        myReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "com.huijie.linphone.error": {
                        // 门禁连接失败
                        myflag = true;
                        LinphoneManager.getInstance().hangUp();
                        Toast.makeText(CallVideo2Activity.this, "门口机信息错误！连接失败！", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;

                    case "com.huijie.linphone.hangup": {
                        // Ignored after an error, because the error branch has already hung up and
                        // finished the activity.
                        if (!myflag) {
                            LinphoneManager.getInstance().hangUp();
                            Toast.makeText(CallVideo2Activity.this, "通话结束...", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    default:
                        break;
                }
            }
        };
        //注册广播接收器
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.huijie.linphone.error");
        mFilter.addAction("com.huijie.linphone.hangup");
        // Registered in onCreate and unregistered in onDestroy, so the receiver only acts while
        // this activity is alive.
        registerReceiver(myReceiver, mFilter);
    }

    @Override
    protected boolean isNeedToolbar() {
        return false;
    }

    @Override
    protected boolean isNeedStatusBarFontDark() {
        return false;
    }

    @Override
    protected MvpBasePresenter createPresenter() {
        return null;
    }

    public Context getContext() {
        return this;
    }

    @Override
    public void initViews() {
        videoView = (SurfaceView) findViewById(R.id.id_video_rendering);
        ll_call_answer = (LinearLayout) findViewById(R.id.ll_call_answer);
        ll_call_hangup = (LinearLayout) findViewById(R.id.ll_call_hangup);
        ll_call_unlock = (LinearLayout) findViewById(R.id.ll_call_unlock);

        //创建视频窗口
        isComing();

        // Answering swaps the answer button for the unlock button and clears the video background
        // so incoming video is visible, then calls lilin_jie on the manager.
        ll_call_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_call_answer.setVisibility(View.GONE);
                ll_call_unlock.setVisibility(View.VISIBLE);
                videoView.setBackgroundColor(getResources().getColor(R.color.transparent));
                LinphoneManager.getInstance().lilin_jie();
            }
        });

        ll_call_hangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the call before closing the screen, so leaving by this button also hangs
                // up.
                LinphoneManager.getInstance().hangUp();
                finish();
            }
        });

        ll_call_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Account type 0 unlocks with the door number, 1 uses the security unlock, and any
                // other value makes the click do nothing.
                int accountType = SessionCache.get().getCurAccountType();
                if (accountType == 0) {
                    unlockForNewUser(tknum);
                } else if (accountType == 1) {
                    unlockSecurity();
                }
            }
        });
    }

    protected void initData() {
        isCall = getIntent().getBooleanExtra("is_call_out", true);
        // May be null when the extra is missing; call() then shows an error instead of dialing.
        tknum = getIntent().getStringExtra("call_client");

        // An outgoing call starts in the same button state as an answered incoming call: unlock
        // shown, answer hidden, background transparent.
        if (isCall) {
            ll_call_answer.setVisibility(View.GONE);
            ll_call_unlock.setVisibility(View.VISIBLE);
            videoView.setBackgroundColor(getResources().getColor(R.color.transparent));
            // Dials with the fixed door host and video enabled.
            call(tknum, "203.0.113.10:8060", true);
        } else {
            ll_call_answer.setVisibility(View.VISIBLE);
            ll_call_unlock.setVisibility(View.GONE);
        }
    }

    /**
     * Kept so onDestroy can release it.
     */
    private AndroidVideoWindowImpl androidVideoWindow;

    public void isComing() {
        androidVideoWindow = new AndroidVideoWindowImpl(videoView, preView, new AndroidVideoWindowImpl.VideoWindowListener() {
            @Override
            public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
                // Keeps the surface the window reports as ready, then gives the window to the core
                // so remote video renders into it.
                videoView = surface;
                LinphoneManager.getInstance().getLC().setNativeVideoWindowId(vw);
            }

            @Override
            public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {
                // Clears the core's window reference so it stops drawing into the destroyed
                // surface.
                LinphoneManager.getInstance().getLC().setNativeVideoWindowId(null);
            }

            @Override
            public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
            }

            @Override
            public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw) {
            }
        });
    }

    /**
     * Returns early when there is no current call. Parameters are derived from that call, and
     * video is enabled on both the parameters and the display only when isVideo is true; with
     * false, the update is sent with the derived parameters unchanged.
     */
    public void acceptCallUpdate(boolean isVideo) {
        Call call = LinphoneManager.getInstance().getLC().getCurrentCall();
        if (call == null) {
            return;
        }

        CallParams params = LinphoneManager.getInstance().getLC().createCallParams(call);

        if (isVideo) {
            params.enableVideo(true);
            LinphoneManager.getInstance().getLC().enableVideoDisplay(true);
        }
        LinphoneManager.getInstance().getLC().updateCall(call, params);
    }

    /**
     * A null or empty number only shows an error message and nothing is dialed; otherwise the
     * manager places the call to number at doorHost.
     */
    public void call(String number, String doorHost, boolean isVideo) {
        if (TextUtils.isEmpty(number)) {
            showMsg("门禁设备信息错误！");
        } else {
            // 通知SDK拨号
            LinphoneManager.getInstance().lilin_call(number, doorHost, isVideo);
        }
    }

    private void reset() {
        Core lc = LinphoneManager.getInstance().getLC();
        if (lc == null) {
            return;
        }

        Call call = lc.getCurrentCall();
        if (call == null) {
            call = lc.getCalls()[0];
        }
        if (call == null) {
            return;
        }

        // 重新设置预览窗口的宽高
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int maxHeight = metrics.heightPixels / 4;

        VideoDefinition videoDef = call.getCurrentParams().getSentVideoDefinition();
        if (videoDef.getWidth() == 0 || videoDef.getHeight() == 0) {
            Log.w("", "Couldn't get sent video definition, using default video definition");
            videoDef = lc.getPreferredVideoDefinition();
        }
        int width = videoDef.getWidth() * maxHeight / videoDef.getHeight();
        int height = maxHeight;
        preView.getHolder().setFixedSize(width, height);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call made from onCreate.
        unregisterReceiver(myReceiver);
        videoView = null;
        if (androidVideoWindow != null) {
            // Releases the window and drops the reference so it is not reused after destruction.
            androidVideoWindow.release();
            androidVideoWindow = null;
        }
    }

    /**
     * 新用户开锁
     */
    public void unlockForNewUser(String doorNum) {
        // Only the unlock result is shown to the user; onError and onSuccessful are empty, so
        // those outcomes give no feedback.
        new TcDoorProcess(new TcProcessCallback() {
            @Override
            public void onUnlockSuccessful() {
                Toast.makeText(getContext(), "开锁成功！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUnlockFail(int errCode, String errMsg) {
                Toast.makeText(getContext(), "开锁失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int errCode, String errMsg) {
            }

            @Override
            public void onSuccessful() {
            }
        }).unLockUser(doorNum);
    }

    /**
     * 安保开锁
     */
    public void unlockSecurity() {
        // Builds the equipment from tknum, passing it as both constructor arguments, so the
        // security unlock targets the same door that was called.
        Equipment_Mobile equipment = new Equipment_Mobile(tknum, tknum);
        new TcDoorProcess(new TcProcessCallback() {
            @Override
            public void onUnlockSuccessful() {
                Toast.makeText(getContext(), "开锁成功！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUnlockFail(int errCode, String errMsg) {
                Toast.makeText(getContext(), "开锁失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int errCode, String errMsg) {
            }

            @Override
            public void onSuccessful() {
            }
        }).newUnlock(equipment);
    }
}
