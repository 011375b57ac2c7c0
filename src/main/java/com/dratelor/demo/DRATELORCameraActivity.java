/*
 * Shows live video from one channel of a remote camera on a SurfaceView and adds pan/tilt, sound
 * and snapshot controls. The static start method packs the login and channel values as string
 * extras, initSettings parses them into a Device and picks one Channel, and the surface callback
 * set up in initUi uses that Channel to connect the first time or resume after a pause. Native
 * events reach onNotify, are posted as Messages on handler, and onHandler updates linkState and
 * the channel's connected, paused and voice-calling flags. Every native call uses the same
 * windowIndex, and the surface callback relies on channel already being set by initSettings.
 */
package com.dratelor.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratelor.Jni;
import com.dratelor.JniUtil;
import com.dratelor.Utils.Config;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.cloud2play.Cloud2Util;
import com.brirolor.code.ui.topbar.MToolBar;
import com.brirolor.util.LoadingUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import qiu.niorgai.StatusBarCompat;

public class DRATELORCameraActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Speed magnitude for pan/tilt moves; LongClickListener sets its sign per arrow, so Up sends
     * upDown=120 and Down sends upDown=-120.
     */
    private int currentYTSpeed = 120;//云台速度

    /**
     * Clicks on the arrows do nothing here; camera movement is driven only by the touch events in
     * LongClickListener.
     */
    private View.OnClickListener imageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };


    /**
     * Sound state toggled by the toolbar right button and checked in freeMe; only STATUS_OFF and
     * STATUS_OPENSOUND are ever assigned.
     */
    private int currentStatus;
    private static final int STATUS_OFF = 1000;
    private static final int STATUS_OPENSOUND = 1001;
    private static final int STATUS_DOUBLETALK = 1002;


    /**
     * Every value travels as a String; devChannelCount and connectChannel must parse as integers
     * in initSettings, and connectChannel is 1-based.
     */
    public static void start(Context context, String cameraName, String devNum, String devUser, String devPwd,
                             String devChannelCount, String connectChannel) {
        Intent intent = new Intent(context, DRATELORCameraActivity.class);
        intent.putExtra("cameraName", cameraName);
        intent.putExtra("devNum", devNum);
        intent.putExtra("devUser", devUser);
        intent.putExtra("devPwd", devPwd);
        intent.putExtra("devChannelCount", devChannelCount);
        intent.putExtra("connectChannel", connectChannel);
        context.startActivity(intent);
    }

    private TextView ytSpeedTV;
    private SurfaceView playSurface;
    private SurfaceHolder surfaceHolder;

    private String cameraName, devNum, devUserName, devPassWord;
    private Device device;

    private int windowIndex = 0;

    private Channel channel;
    private int channelId;
    private TextView linkState;


    @Override
    protected void initSettings() {
        cameraName = getIntent().getStringExtra("cameraName");
        devNum = getIntent().getStringExtra("devNum");
        devUserName = getIntent().getStringExtra("devUser");
        devPassWord = getIntent().getStringExtra("devPwd");
        // Integer.parseInt throws NumberFormatException if the extra is missing or not numeric, so
        // callers must always pass both counts.
        int devChannelCount = Integer.parseInt(getIntent().getStringExtra("devChannelCount"));
        // Converts the 1-based channel number to a list index, e.g. "1" becomes 0; the value must
        // lie between 1 and devChannelCount for the get call below to find a channel.
        channelId = Integer.parseInt(getIntent().getStringExtra("connectChannel")) - 1;
        device = new Device("", 0, devNum, devUserName, devPassWord, false, devChannelCount);
        channel = device.getChannelList().get(channelId);
    }

    private ImageView upArrow;// 云台上
    private ImageView downArrow;//云台下
    private ImageView leftArrow;//云台左
    private ImageView rightArrow;//云台右
    private String mFilePath;

    @Override
    protected void initUi() {
        setContentView(R.layout.acticity_jovisioncamera);
        linkState = (TextView) findViewById(R.id.linkState);
        playSurface = (SurfaceView) findViewById(R.id.playsurface);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        surfaceHolder = playSurface.getHolder();
        // surfaceCreated runs whenever a new surface appears, including on return from the
        // background, so it serves both the first connect and later resumes.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Not connected (first start, or after a disconnect event marked the channel down)
                // means a full connect; connected and paused (set by onPause) means resume;
                // connected and not paused does nothing.
                if (!channel.isConnected()) {
                    connect(channel, holder.getSurface());
                } else if (channel.isConnected() && channel.isPaused()) {
                    boolean play = JniUtil.resumeVideo(windowIndex, holder.getSurface());
                    // The paused flag is cleared whatever resumeVideo returns, while linkState is
                    // hidden only when both resumeVideo and resumeSurface succeed.
                    channel.setPaused(false);
                    if (play) {
                        boolean resumeSurface = JniUtil.resumeSurface(windowIndex, holder.getSurface());
                        if (resumeSurface) {
                            linkState.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });

        upArrow = (ImageView) findViewById(R.id.btnUp);
        downArrow = (ImageView) findViewById(R.id.btnDown);
        leftArrow = (ImageView) findViewById(R.id.btnLeft);
        rightArrow = (ImageView) findViewById(R.id.btnRight);

        upArrow.setOnClickListener(imageListener);
        downArrow.setOnClickListener(imageListener);
        leftArrow.setOnClickListener(imageListener);
        rightArrow.setOnClickListener(imageListener);

        // Each arrow gets its own listener instance; since onTouch returns false, the touch is not
        // consumed and the click listener above still runs.
        upArrow.setOnTouchListener(new LongClickListener());
        downArrow.setOnTouchListener(new LongClickListener());
        leftArrow.setOnTouchListener(new LongClickListener());
        rightArrow.setOnTouchListener(new LongClickListener());

        // Sound starts off, so the first press of the right toolbar button opens it.
        currentStatus = STATUS_OFF;

        StatusBarCompat.translucentStatusBar(DRATELORCameraActivity.this, false);

        initToolbar();
    }

    private MToolBar toolBar;

    private void initToolbar() {
        toolBar = (MToolBar) findViewById(R.id.toolBar);
        toolBar.setTitle(cameraName);
        toolBar.getLeftBtn().setOnClickListener(this);
        toolBar.getRightBtn().setOnClickListener(this);
        toolBar.getRightSecondBtn().setOnClickListener(this);
        toolBar.hideStatusBar();
    }

    /**
     * A connect result above 255 counts as success: the channel is marked connected and a stream
     * is opened on windowIndex. Any other result marks it disconnected and shows the code, e.g. 25
     * gets the credential-specific text and 3 the generic text. A null channel does nothing.
     */
    private void connect(Channel channel, Surface surface) {
        if (channel != null) {
            int streamMode = 2;
            channel.setStreamIndex(streamMode);
            String vtmIp = "";
            int conStatus = Cloud2Util.connect(channel, surface, vtmIp);
            if (conStatus > 255) {
                channel.setConnected(true);
                Jni.octStreamOpen(windowIndex, channel.getChannel(), 1, 0);
                Toast.makeText(DRATELORCameraActivity.this, "视频连接成功", Toast.LENGTH_LONG).show();
            } else {
                channel.setConnected(false);
                if (conStatus == 25) {
                    linkState.setText("视频连接失败，原因：用户名密码错，错误码=" + conStatus);
                    Toast.makeText(DRATELORCameraActivity.this, "视频连接失败，错误码=" + conStatus, Toast.LENGTH_LONG).show();
                } else {
                    linkState.setText("视频连接失败，错误码=" + conStatus);
                    Toast.makeText(DRATELORCameraActivity.this, "视频连接失败，错误码=" + conStatus, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Exceptions from the native disconnect are caught and printed, so finish() and onBackPressed
     * still go ahead when it fails.
     */
    public void disconnect() {
        try {
            Cloud2Util.disconnect(windowIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sound is closed before disconnecting, and only when it was turned on through the toolbar.
     */
    @Override
    protected void freeMe() {
        if (currentStatus == STATUS_OPENSOUND) {
            JniUtil.closeSound(windowIndex);
            currentStatus = STATUS_OFF;
        }
        disconnect();
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked view's id with the ids of the three toolbar buttons
        // wired in initToolbar.
        int id = v.getId();
        if (id == toolBar.getRightBtn().getId()) {
            // Toggles between the two sound states; startAudio and stopAudio also swap the button
            // icon to match.
            if (currentStatus == STATUS_OFF) {
                //打开声音
                startAudio();
                currentStatus = STATUS_OPENSOUND;
            } else if (currentStatus == STATUS_OPENSOUND) {
                //关闭声音
                stopAudio();
                currentStatus = STATUS_OFF;
            }
        } else if (id == toolBar.getRightSecondBtn().getId()) {
            //截屏
            snapshot();

        } else if (id == toolBar.getLeftBtn().getId()) {
            disconnect();
            finish();
        }
    }

    /**
     * Needs external storage in MEDIA_MOUNTED state; the image is named from
     * System.currentTimeMillis() plus ".png", and the path is Config.dirPath joined to that name
     * with no separator added.
     */
    private void snapshot() {
        String sdcardState = Environment.getExternalStorageState();
        if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            //正在抓拍
            LoadingUtil.showLoadingDialog(DRATELORCameraActivity.this);
            String imageFileName = System.currentTimeMillis() + ".png";
            File saveDir = new File(Config.dirPath);
            mFilePath = Config.dirPath + imageFileName;
            // Creates the folder on first use so the native screenShot has somewhere to write the
            // file.
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            boolean catchSuc;
            catchSuc = Jni.screenShot(windowIndex, mFilePath, 100);
            // Both branches close the loading dialog opened above; the storage-unavailable branch
            // never opens it.
            if (catchSuc) {
                //抓拍成功
                Toast.makeText(DRATELORCameraActivity.this,
                        "抓拍成功，照片已存于" + Config.dirPath + "文件夹", Toast.LENGTH_SHORT).show();
                //结束抓拍
                LoadingUtil.stopLoadingDialog();
            } else {
                //抓拍失败
                Toast.makeText(DRATELORCameraActivity.this, "抓拍失败", Toast.LENGTH_SHORT).show();
                LoadingUtil.stopLoadingDialog();
            }
        } else {
            //没有sd卡
            Toast.makeText(DRATELORCameraActivity.this, "当前SD卡不可用", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopAudio() {
        JniUtil.closeSound(windowIndex);
        toolBar.setRightBtnImgSrc(R.drawable.voice_off);
    }

    private void startAudio() {
        JniUtil.openSound(windowIndex);
        toolBar.setRightBtnImgSrc(R.drawable.voice_on);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Forwards the four callback values unchanged as a Message on handler, the same four
        // values that onHandler below takes.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            // Playback has started, so the status text is hidden and the channel is marked
            // connected and running.
            case 169:// 视频开始播放
                linkState.setVisibility(View.GONE);
                channel.setConnected(true);
                channel.setPaused(false);
                break;
            case 161:// 连接状态
                // Only code 1 marks the channel connected; every other code, including unknown
                // ones, marks it disconnected and paused, so the next surfaceCreated reconnects
                // instead of resuming.
                switch (arg2) {
                    case 1:
                        linkState.setText(R.string.connect_ok);
                        channel.setConnected(true);
                        break;
                    case 2:
                        linkState.setText(R.string.error2);
                        channel.setConnected(false);
                        channel.setPaused(true);
                        break;
                    case 3:
                        linkState.setText(R.string.error3);
                        channel.setConnected(false);
                        channel.setPaused(true);
                        break;
                    case 4: {
                        // obj must be non-null for this code, because toString() is called on it
                        // to add the message to the error text.
                        String errorKickMessage = obj
                                .toString();
                        linkState.setText(getResources().getString(
                                R.string.error4)
                                + errorKickMessage);
                        channel.setConnected(false);
                        channel.setPaused(true);
                        break;
                    }
                    case 5:
                        linkState.setText(R.string.error5);
                        channel.setConnected(false);
                        channel.setPaused(true);
                        break;
                    case 6:
                        linkState.setText(R.string.error6);
                        channel.setConnected(false);
                        channel.setPaused(true);
                        break;
                    case 7:
                        linkState.setText(R.string.error7);
                        channel.setConnected(false);
                        channel.setPaused(true);
                        break;
                    case 8:
                        linkState.setText(R.string.error8);
                        channel.setConnected(false);
                        channel.setPaused(true);
                        break;
                    default:
                        linkState.setText("异常断开，errorcode=" + arg2);
                        channel.setConnected(false);
                        channel.setPaused(true);
                        break;
                }
                break;
            case 162:// 取到设备系统信息
                linkState.setText(R.string.o_ok);
                try {
                    // obj is parsed as a JSON string; optInt yields 0 and optBoolean false when a
                    // key is missing, and a malformed string skips the PTZ status request.
                    JSONObject jsons = new JSONObject(obj.toString());
                    int deviceType = jsons.optInt("device_type");
                    channel.getParent().setDeviceType(deviceType);
                    channel.getParent().setJFH(jsons.optBoolean("is_jfh"));
                    Cloud2Util.getPTZStat(windowIndex, channelId, devUserName,
                            devPassWord);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Handles the talk reply by arg2: 1 starts sending recorded audio and resumes
            // playback, 2 clears the calling flag, and 1017 means another client already holds the
            // talk session. Any other value does nothing.
            case 232: {// 对讲回调
                if (null != obj) {
                    Log.e("DRATELORCameraActivity",
                            "OCT_CHAT_STREAM_BACK_callback:"
                                    + "what=" + what + ";arg1="
                                    + arg1 + ";arg2="
                                    + arg2 + ";obj="
                                    + obj);
                }
                if (arg2 == 1) {
                    Toast.makeText(this, "主控同意对讲了！", Toast.LENGTH_SHORT).show();
                    JniUtil.startRecordSendAudio(windowIndex);
                    JniUtil.resumeAudio(windowIndex);
                    channel.setVoiceCalling(true);
                } else if (arg2 == 2) {
                    Toast.makeText(this, "关闭对讲成功", Toast.LENGTH_SHORT).show();
                    if (channel.isVoiceCalling()) {
                        channel.setVoiceCalling(false);
                    }
                } else if (arg2 == 1017) {
                    Toast.makeText(this, "设备已在其他客户端开启对讲", Toast.LENGTH_SHORT).show();
                    channel.setVoiceCalling(false);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the channel paused before pausing video, so surfaceCreated later takes the resume
        // branch instead of reconnecting.
        channel.setPaused(true);
        JniUtil.pauseVideo(windowIndex);
    }

    @Override
    public void onBackPressed() {
        // Disconnects before the default back handling finishes the activity.
        disconnect();
        super.onBackPressed();
    }

    /**
     * OnTouchListener监听触摸事件
     */
    class LongClickListener implements View.OnTouchListener {
        /**
         * Maps the touched arrow to a signed speed: Up or Left give +currentYTSpeed on their axis,
         * Down or Right give -currentYTSpeed, and any other view leaves both at 0. A press starts
         * the move and a release stops it. Returning false keeps the event unconsumed.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            int resource_id = v.getId();
            int upDown = 0;
            int leftRight = 0;

            if (resource_id == R.id.btnUp) {
                upDown = currentYTSpeed;
            } else if (resource_id == R.id.btnDown) {
                upDown = -currentYTSpeed;
            } else if (resource_id == R.id.btnLeft) {
                leftRight = currentYTSpeed;
            } else if (resource_id == R.id.btnRight) {
                leftRight = -currentYTSpeed;
            }

            try {
                if (action == MotionEvent.ACTION_DOWN) {
                    Cloud2Util.ptzMoveStart(windowIndex, channelId, leftRight,
                            upDown, 0, devUserName, devPassWord);
                } else if (action == MotionEvent.ACTION_UP) {
                    Cloud2Util.ptzMoveStop(windowIndex, channelId, devUserName, devPassWord);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
