/*
 * Plays one channel of a cloud-video device on a SurfaceView and drives its sound, intercom,
 * recording, stream switching, snapshots and pan-tilt-zoom through JniUtil, Jni and Cloud2Util,
 * with every native call keyed by windowIndex. initSettings builds a Device from the intent extras
 * and picks the Channel. initUi wires the views, and each creation of the surface either starts
 * the first connection or resumes a paused one. SDK callbacks arrive in onNotify, which reposts
 * them so onHandler can update the status label and the channel's connected, paused and
 * voice-calling flags. onPause marks the channel paused and pauses video, and a back press
 * disconnects the window.
 */
package com.dratelor.cloud2play;

import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dratelor.Jni;
import com.dratelor.JniUtil;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.bean2.DevSetCallBack;
import com.dratelor.demo.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云视通2.0播放界面
 */
public class JVCloud2PlayActivity extends BaseActivity {
    private static final String TAG = "JVCloud2PlayActivity";
    /**
     * 设备窗口位置
     */
    private int windowIndex = 0;
    private Device device;
    private Channel channel;
    private String devNum;
    private String devUserName;
    private String devPassWord;
    private SurfaceView playSurface;
    private SurfaceHolder surfaceHolder;

    /**
     * Zero-based index into the device's channel list, made from the one-based "connectChannel"
     * extra; the PTZ calls and the settings screen receive this zero-based value.
     */
    private int channelId;
    private TextView linkState;

    private ImageView upArrow;
    private ImageView downArrow;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private ImageView autoimage;
    private ImageView zoomIn;
    private ImageView zoomout;
    private ImageView scaleSmallImage;
    private ImageView scaleAddImage;
    /**
     * Written when a ptz_move_stat_get reply arrives, and parsed back to an int on every PTZ
     * touch, so it must always hold integer text.
     */
    private TextView ytSpeedTV;// 遥控速度

    /**
     * Only a starting value; it is replaced by the device's reported speed and re-read from
     * ytSpeedTV on each PTZ touch.
     */
    private int currentYTSpeed = 120;// 预览遥控速度
    private Button sendingBtn;
    private LinearLayout ytLayout;

    /**
     * 按住说话按钮监听
     */
    private boolean longClicking = false;
    /**
     * Set by the long-click listener and cleared on release. When the device accepts the chat (164
     * with arg2 66), it decides whether recording keeps going or is stopped.
     */
    View.OnTouchListener callOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Outside single-voice mode the button's press-to-talk release does nothing.
            if (!channel.isSingleVoice()) {
                return false;
            }
            // Release or cancel ends push-to-talk: playback sound comes back, the label resets and
            // audio sending stops. Returning false leaves the event to the view, which is what
            // lets its long-click detection fire.
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                longClicking = false;
                JniUtil.openSound(windowIndex);
                sendingBtn.setText(R.string.press_to_talk);
                JniUtil.stopRecordSendAudio(windowIndex);
            }
            return false;
        }

    };
    /**
     * Starts push-to-talk in single-voice mode by closing playback sound before recording and
     * sending begin. Returning true consumes the long press, so no click follows it.
     */
    View.OnLongClickListener callOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (channel.isSingleVoice()) {
                longClicking = true;
                JniUtil.closeSound(windowIndex);
                sendingBtn.setText(R.string.lose_to_stop);
                JniUtil.startRecordSendAudio(windowIndex);
            }
            return true;
        }
    };

    @Override
    protected void initSettings() {
        // Integer.parseInt throws NumberFormatException if "devChannelCount" or "connectChannel"
        // is missing or not numeric.
        devNum = getIntent().getStringExtra("devNum");
        devUserName = getIntent().getStringExtra("devUser");
        devPassWord = getIntent().getStringExtra("devPwd");
        int devChannelCount = Integer.parseInt(getIntent().getStringExtra(
                "devChannelCount"));
        // Example: "connectChannel" of "1" gives channelId 0, the first channel in the list.
        channelId = Integer.parseInt(getIntent()
                .getStringExtra("connectChannel")) - 1;
        device = new Device("", 0, devNum, devUserName, devPassWord, false,
                devChannelCount);
        channel = device.getChannelList().get(channelId);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_cloud2_play);
        playSurface = (SurfaceView) findViewById(R.id.playsurface);

        linkState = (TextView) findViewById(R.id.linkstate);
        // 监听播放SurfaceView的变化
        surfaceHolder = playSurface.getHolder();
        // A surface is created when the view first appears and again after it has been torn down,
        // so this callback is where playback starts or restarts.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                // Shown on every surface creation. It is hidden later by the video-data callback
                // (169) or by a successful resume below.
                linkState.setVisibility(View.VISIBLE);
                linkState.setText(R.string.connecting);

                // A channel that is not connected gets a fresh connection. A connected channel
                // that onPause marked paused is resumed instead.
                if (!channel.isConnected()) {
                    connect(channel, holder.getSurface());
                } else {
                    if (channel.isConnected() && channel.isPaused()) {
                        boolean isResumeVideo = JniUtil.resumeVideo(
                                windowIndex, holder.getSurface());
                        // Cleared whatever resumeVideo returned. The label is hidden only when
                        // both resumeVideo and resumeSurface succeed.
                        channel.setPaused(false);
                        if (isResumeVideo) {
                            boolean isResume = JniUtil.resumeSurface(
                                    windowIndex, holder.getSurface());
                            if (isResume) {
                                linkState.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        // 启动对讲监听
        sendingBtn = (Button) findViewById(R.id.sending);
        // The long press starts sending audio and the touch release stops it, so both listeners
        // must stay on the same button.
        sendingBtn.setOnTouchListener(callOnTouchListener);
        sendingBtn.setOnLongClickListener(callOnLongClickListener);
        ytLayout = (LinearLayout) findViewById(R.id.ytlayout);
        autoimage = (ImageView) this.findViewById(R.id.autoimage);
        zoomIn = (ImageView) this.findViewById(R.id.zoomin);
        zoomout = (ImageView) this.findViewById(R.id.zoomout);
        scaleSmallImage = (ImageView) this.findViewById(R.id.scaleSmallImage);
        scaleAddImage = (ImageView) this.findViewById(R.id.scaleAddImage);

        upArrow = (ImageView) this.findViewById(R.id.upArrow);
        downArrow = (ImageView) this.findViewById(R.id.downArrow);
        leftArrow = (ImageView) this.findViewById(R.id.leftArrow);
        rightArrow = (ImageView) this.findViewById(R.id.rightArrow);

        ytSpeedTV = (TextView) findViewById(R.id.yt_speed);

        // The actions for these PTZ views come from the LongClickListener touch handlers set
        // below.
        autoimage.setOnClickListener(imageOnClickListener);
        zoomIn.setOnClickListener(imageOnClickListener);
        zoomout.setOnClickListener(imageOnClickListener);
        scaleSmallImage.setOnClickListener(imageOnClickListener);
        scaleAddImage.setOnClickListener(imageOnClickListener);
        upArrow.setOnClickListener(imageOnClickListener);
        downArrow.setOnClickListener(imageOnClickListener);
        leftArrow.setOnClickListener(imageOnClickListener);
        rightArrow.setOnClickListener(imageOnClickListener);


        // Each instance picks its action from the touched view's id, so one class serves all nine
        // controls.
        autoimage.setOnTouchListener(new LongClickListener());
        zoomIn.setOnTouchListener(new LongClickListener());
        zoomout.setOnTouchListener(new LongClickListener());
        scaleSmallImage.setOnTouchListener(new LongClickListener());
        scaleAddImage.setOnTouchListener(new LongClickListener());
        upArrow.setOnTouchListener(new LongClickListener());
        downArrow.setOnTouchListener(new LongClickListener());
        leftArrow.setOnTouchListener(new LongClickListener());
        rightArrow.setOnTouchListener(new LongClickListener());

    }

    /**
     * Every what code is forwarded unchanged with its args and obj. Codes that onHandler does not
     * know reach its default case and are ignored.
     */
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // DEMO仅作示范，UI处理脱离SDK回调线程
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * Dispatches on what. For 161, 164 and 232 the sub-status is in arg2; for 162 and 225 obj
     * carries JSON text; for 161 with arg2 4 obj carries the error code text.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // DEMO仅作示范，消息处理请根据实际情况
        switch (what) {
            case 162:// 设备信息
                linkState.setText(R.string.o_ok);
                try {
                    // optInt and optBoolean return 0 and false for absent keys, so missing fields
                    // do not throw here.
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    int deviceType = jsonObject.optInt("device_type");
                    channel.getParent().setDeviceType(deviceType);
                    channel.getParent().setJFH(
                            jsonObject.optBoolean("is_jfh"));
                    // Once device info arrives, the PTZ state is requested. Its reply comes back
                    // as code 225 with method ptz_move_stat_get and fills in the speed.
                    Cloud2Util.getPTZStat(windowIndex, channelId,
                            devUserName, devPassWord);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 225:// 文本数据回调
                try {
                    // A parse failure, or a null method or error object, is caught by the outer
                    // catch, and the message is dropped.
                    DevSetCallBack devSetCallBack = JSON.parseObject(
                            obj.toString(), DevSetCallBack.class);
                    String method = devSetCallBack.getMethod();
                    if (method.equals("dev_get_hwinfo")) {
                    } else if (method.equals("account_modify_user")) {
                    } else if (method.equals("ptz_move_stat_get") && devSetCallBack.getError().getErrorcode().equals("0")) {
                        // 云台速度
                        try {
                            Log.e(TAG, "ptz_move_stat_get=" + devSetCallBack.getResult());
                            // The result is itself JSON text. If "movespeed" is missing, getInt
                            // throws, the inner catch runs, and both the old speed and the old
                            // label stay.
                            currentYTSpeed = new JSONObject(devSetCallBack.getResult())
                                    .getInt("movespeed");
                            ytSpeedTV.setText(currentYTSpeed + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 169:// 视频数据
                // On a fresh connection, the first video data is what hides the "connecting"
                // label.
                linkState.setVisibility(View.GONE);
                channel.setConnected(true);
                channel.setPaused(false);
                break;
            case 164:// 对讲控制
                switch (arg2) {
                    case 66:// 主控同意对讲
                        Toast.makeText(this, "主控同意对讲了！", 0).show();
                        // In single-voice mode, if the user let go before the device accepted, the
                        // recording the long press started is stopped here. If the user is still
                        // holding, sending simply continues.
                        if (channel.isSingleVoice()) {
                            sendingBtn.setVisibility(View.VISIBLE);
                            Log.e(TAG, "JVN_RSP_CHATACCEPT-主控同意对讲了！longClicking=" + longClicking);
                            if (longClicking) {
                                Toast.makeText(this,
                                        "您现在可以说话了！", 0).show();
                            } else {
                                sendingBtn.setText(R.string.press_to_talk);
                                JniUtil.stopRecordSendAudio(windowIndex);
                            }
                        } else {
                            // In two-way mode, recording and audio start only now, after the
                            // device has accepted, not when doubleCall asked for the chat.
                            JniUtil.startRecordSendAudio(windowIndex);
                            JniUtil.resumeAudio(windowIndex);
                        }
                        // Set in both modes; doubleCall reads it to choose between closing and
                        // opening the chat.
                        channel.setVoiceCalling(true);
                        break;
                    case 67:// 对讲停止
                        Toast.makeText(this, "收到chatstop", 0).show();
                        // A stop arriving when no call was marked active is reported as the
                        // intercom being held by another client.
                        if (!channel.isVoiceCalling()) {
                            Toast.makeText(this, "设备已在其他客户端开启对讲", Toast.LENGTH_SHORT).show();
                        }
                        channel.setVoiceCalling(false);
                        break;
                    default:
                        break;
                }
                break;
            case 232:// 对讲流回调
                if (null != obj) {
                    Log.e("JVCloud2PlayActivity", "OCT_CHAT_STREAM_BACK_callback:" + "what=" + what + ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + obj);
                }
                switch (arg2) {
                    // Starts two-way audio the same way the 164 accept does, but without checking
                    // single-voice mode.
                    case 1:// 主控同意对讲了
                        Toast.makeText(this, "主控同意对讲了！", 0).show();
                        JniUtil.startRecordSendAudio(windowIndex);
                        JniUtil.resumeAudio(windowIndex);
                        channel.setVoiceCalling(true);
                        break;
                    case 2:// 收到chatstop
                        Toast.makeText(this, "收到chatstop", 0).show();
                        if (channel.isVoiceCalling()) {
                            channel.setVoiceCalling(false);
                        }
                        break;

                    case 1017://设备在使用。
                        Toast.makeText(this, "设备已在其他客户端开启对讲", Toast.LENGTH_SHORT).show();
                        channel.setVoiceCalling(false);
                        break;
                    default:
                        break;

                }
                break;
            case 161:// 连接状态
                // Only arg2 1 marks the channel connected. Codes 2 to 8 and unknown codes all mark
                // it disconnected and paused and differ only in their label text; because
                // connected is false, the next surface creation reconnects instead of resuming.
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
                    case 4:
                        // For this code the error text comes from obj, so obj must be non-null.
                        String StrErrorCode = obj.toString();
                        linkState.setText(getResources().getString(R.string.error4) + StrErrorCode);
                        channel.setConnected(false);
                        channel.setPaused(true);
                        break;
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
                        // 未知
                        linkState.setText("异常断开，errorcode=" + arg2);
                        channel.setConnected(false);
                        channel.setPaused(true);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设备连接
     *
     * @param channel
     */
    private void connect(Channel channel, Surface surface) {
        // A null channel does nothing.
        if (channel != null) {
            // Stream 2 is set before connecting, so the connection opens on it, and changeStream
            // starts cycling from there.
            channel.setStreamIndex(2);
            // Results above 255 count as success and anything else as a failure code. For example,
            // 300 marks the channel connected, while 25 shows the user-name/password message with
            // code 25.
            int connectIndex = Cloud2Util.connect(channel, surface, "");
            if (connectIndex > 255) {
                // Connected is set at once, but the "connecting" label stays until the video-data
                // callback or a connection-state callback arrives.
                channel.setConnected(true);
                Toast.makeText(this, "视频连接成功", Toast.LENGTH_LONG).show();
            } else {
                channel.setConnected(false);
                if (connectIndex == 25) {
                    linkState.setText("视频连接失败，原因：用户名密码错，错误码="
                            + connectIndex);
                    Toast.makeText(this,
                            "视频连接失败，错误码=" + connectIndex, Toast.LENGTH_LONG)
                            .show();
                } else {
                    linkState.setText("视频连接失败，错误码=" + connectIndex);
                    Toast.makeText(this, "视频连接失败，错误码=" + connectIndex,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * 关闭设备连接
     */
    public void disconnect() {
        // Exceptions are swallowed so that onBackPressed still goes on to close the screen.
        try {
            Cloud2Util.disconnect(windowIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flipped only by sound(). The intercom paths call openSound and closeSound without changing
     * it.
     */
    boolean isPlayingAudio = false;

    /**
     * 切换声音
     *
     * @param view
     */
    public void sound(View view) {
        // Each tap flips between closing and opening the window's sound according to the flag.
        if (isPlayingAudio) {
            JniUtil.closeSound(windowIndex);
            isPlayingAudio = false;
            Toast.makeText(this, "关闭声音", 0).show();
        } else {
            JniUtil.openSound(windowIndex);
            isPlayingAudio = true;
            Toast.makeText(this, "打开声音", 0).show();
        }
    }

    /**
     * 单向对讲
     *
     * @param view
     */
    public void singleCall(View view) {
        Toast.makeText(this, "不支持单向对讲", Toast.LENGTH_LONG).show();
    }

    /**
     * 双向对讲
     *
     * @param view
     */
    public void doubleCall(View view) {
        // Forces two-way mode so the 164 accept handler takes its two-way branch. voiceCalling
        // changes only through callbacks, so until the device answers, every press takes the open
        // branch again.
        channel.setSingleVoice(false);
        if (channel.isVoiceCalling()) {
            JniUtil.closeSound(windowIndex);
            // Closing happens locally: sound, then the chat session, then audio sending.
            Cloud2Util.octChatClose(windowIndex);
            JniUtil.stopRecordSendAudio(windowIndex);
        } else {
            // This branch only asks the device for a chat; recording starts when the accept
            // callback arrives.
            Cloud2Util.octChatOpen(windowIndex);
            JniUtil.resetAecDenoise(windowIndex, true, false);
            JniUtil.resumeAudio(windowIndex);
            Jni.playAudio(windowIndex, true);
        }
    }

    /**
     * Flipped only by record(), which uses it to choose between stopping and starting the
     * recording on this window.
     */
    boolean isRecording = false;

    /**
     * 开始/停止录像
     *
     * @param view
     */
    public void record(View view) {
        // The flag and the button text flip whatever the native start and stop calls do; the
        // button is looked up by id on each tap.
        if (isRecording) {
            Button recordBtn = (Button) findViewById(R.id.record);
            recordBtn.setText("开始录像");
            JniUtil.stopRecord(windowIndex);
            isRecording = false;
            Toast.makeText(this, "停止录像", 0).show();
        } else {
            JniUtil.startRecord(windowIndex);
            isRecording = true;
            Toast.makeText(this, "开始录像", 0).show();
            Button recordBtn = (Button) findViewById(R.id.record);
            recordBtn.setText("停止录像");
        }
    }

    /**
     * 切换码流
     *
     * @param view
     */
    public void changeStream(View view) {
        int streamIndex = channel.getStreamIndex();
        // The current stream is closed first, and a new one is opened only if this returns 0.
        int closeStreamIndex = Jni.octStreamClose(windowIndex);// 先关闭视频流

        // Cycles downward and wraps: 2 gives 1 (high definition per the toast), 1 gives 0, which
        // wraps to 3 (smooth), and 3 gives 2.
        int changeIndex = streamIndex - 1;
        if (changeIndex < 1) {
            changeIndex = 3;
        }
        if (closeStreamIndex == 0) {
            int openStreamIndex = Jni.octStreamOpen(windowIndex, channel.getChannel(), changeIndex, 0);
            // The stored index changes only when the open returns a positive value; otherwise it
            // keeps the old number.
            if (openStreamIndex > 0) {
                channel.setStreamIndex(changeIndex);
                switch (changeIndex) {
                    case 1:
                        Toast.makeText(JVCloud2PlayActivity.this, "切换到高清，changeIndex=" + changeIndex, Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(JVCloud2PlayActivity.this, "切换到标清，changeIndex=" + changeIndex, Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(JVCloud2PlayActivity.this, "切换到流畅，=" + changeIndex, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 远程回放
     *
     * @param view
     */
    public void remotePlay(View view) {
        // Only a connected channel can open playback. The device type passed along is the one the
        // device-info callback (162) stored.
        if (channel != null && channel.isConnected()) {
            Intent intent = new Intent();
            intent.setClass(this, JVRemote2ListActivity.class);
            intent.putExtra("windowIndex", windowIndex);
            intent.putExtra("channelOfChannel", channel.getChannel());
            intent.putExtra("deviceType", channel.getParent().getDeviceType());
            startActivity(intent);
        }
    }

    /**
     * 制定视频截图
     *
     * @param view
     */
    public void capture(View view) {
        // The toast reflects the boolean that JniUtil.capture returns for this window.
        if (JniUtil.capture(windowIndex)) {
            Toast.makeText(this, "抓拍成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "抓拍失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 云台控制开关
     *
     * @param view
     */
    public void ptz(View view) {
        // Shows or hides the whole PTZ control panel.
        if (ytLayout.getVisibility() == View.VISIBLE) {
            ytLayout.setVisibility(View.GONE);
        } else {
            ytLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设备设置
     *
     * @param view
     */
    public void deviceSet(View view) {

        // Hands over the window, the zero-based channel index and the credentials; nothing checks
        // that the channel is connected first.
        Intent intent = new Intent(this, JVCloud2SetActivity.class);
        intent.putExtra("windowIndex", windowIndex);
        intent.putExtra("channelId", channelId);
        intent.putExtra("devUserName", devUserName);
        intent.putExtra("devPassWord", devPassWord);
        startActivity(intent);
    }

    @Override
    protected void freeMe() {

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void onPause() {
        // The paused flag is set before video pauses, so when the surface comes back,
        // surfaceCreated takes the resume branch for a channel that is still connected.
        channel.setPaused(true);
        JniUtil.pauseVideo(windowIndex);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The window is disconnected before the base class handles the back press.
        disconnect();
        super.onBackPressed();
    }

    /**
     * 点击事件
     */
    View.OnClickListener imageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * 长按点击事件
     */
    class LongClickListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN and ACTION_UP send commands; every other action, including
            // ACTION_CANCEL, sends nothing.
            int action = event.getAction();
            // The speed is re-read from the label on every event, outside the try, so text that is
            // not an integer throws from here.
            currentYTSpeed = Integer.parseInt(ytSpeedTV.getText().toString());
            int id = v.getId();
            int pan = 0;
            int tilt = 0;
            int zoom = 0;
            int focus = 0;
            // Set only for autoimage; it makes the press skip the move/focus start and stop calls
            // below.
            int topspeed = 0;// 1: 自动巡航，不发送移动指令
            int focusMode = 0;// 1: 发送聚焦指令
            // Sign gives direction: up and left are positive, down and right negative. For
            // example, at speed 120 a down press sends tilt -120 with pan and zoom 0.
            if (id == R.id.upArrow) {
                tilt = currentYTSpeed;
            } else if (id == R.id.downArrow) {
                tilt = -currentYTSpeed;
            } else if (id == R.id.leftArrow) {
                pan = currentYTSpeed;
            } else if (id == R.id.rightArrow) {
                pan = -currentYTSpeed;
            } else if (id == R.id.autoimage) {
                topspeed = 1;
                // Cruise toggles on the press itself. Both branches make the same ptzAuto call,
                // and only the stored auto flag tells them apart.
                if (action == MotionEvent.ACTION_DOWN) {
                    if (channel.isAuto()) {
                        Cloud2Util.ptzAuto(windowIndex, channelId, currentYTSpeed, devUserName, devPassWord);
                        channel.setAuto(false);
                    } else {
                        Cloud2Util.ptzAuto(windowIndex, channelId, currentYTSpeed, devUserName, devPassWord);
                        channel.setAuto(true);
                    }
                }
            } else if (id == R.id.zoomout) {
                zoom = currentYTSpeed;
            } else if (id == R.id.zoomin) {
                zoom = -currentYTSpeed;
            } else if (id == R.id.scaleAddImage) {
                focus = currentYTSpeed;
                focusMode = 1;
            } else if (id == R.id.scaleSmallImage) {
                focus = -currentYTSpeed;
                focusMode = 1;
            }
            try {

                // A press sends one start command and the release sends the matching stop.
                // Example: holding the up arrow at speed 120 sends ptzMoveStart with tilt 120,
                // then ptzMoveStop on release.
                if (action == MotionEvent.ACTION_DOWN) {
                    if (topspeed == 0) {
                        if (focusMode == 0) {
                            Cloud2Util.ptzMoveStart(windowIndex, channelId, pan, tilt, zoom, devUserName, devPassWord);
                        } else {
                            Cloud2Util.ptzFocusStart(windowIndex, channelId, focus, 0, devUserName, devPassWord);
                        }
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    if (topspeed == 0) {
                        if (focusMode == 0) {
                            Cloud2Util.ptzMoveStop(windowIndex, channelId, devUserName, devPassWord);
                        } else {
                            Cloud2Util.ptzFocusStop(windowIndex, channelId, devUserName, devPassWord);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets the view go on handling the touch, so its click listener still
            // sees a tap.
            return false;
        }
    }
}
