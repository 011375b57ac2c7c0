/*
 * Wraps a cloud intercom SDK behind static methods: connecting and disconnecting, placing and
 * answering calls, speaker, mic and ringing control, call recording, camera and video preview, and
 * sending pass-through text to another user. No call state is kept here; each method forwards to
 * UCSService, UCSCall or UCSManager. The only outside state read is CloudCallService.mAccount,
 * which must be set before the no-argument connect. Two lookup tables turn SDK result codes into
 * Chinese messages for display.
 */
package com.brirolor.call;

import android.content.Context;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brirolor.http.TcException;
import com.gl.softphone.VideoDecParam;
import com.gl.softphone.VideoEncParam;
import com.yzx.api.CallType;
import com.yzx.api.RotateType;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSCameraType;
import com.yzx.api.UCSFrameType;
import com.yzx.api.UCSService;
import com.yzxtcp.UCSManager;
import com.yzxtcp.listener.OnSendTransRequestListener;
import com.yzxtcp.tools.tcp.packet.common.UCSTransStock;

import java.util.HashMap;

/**
 * 云对讲功能模块
 */
public class CloudCall {
    /**
     * Maps call failure and hang-up codes in the 300xxx range to messages; HashMap.get returns
     * null for a code not listed, so callers need their own fallback.
     */
    public static final HashMap<Integer, String> mStatus; //云对讲状态码表
    /**
     * Maps pass-through send results, keys 0 to 11 with no 10, e.g. 0 for sent and 9 for data over
     * 500 bytes.
     */
    public static final HashMap<Integer, String> mTranStatus;//透传状态码表
    /**
     * Call type given as a string code, "0" for audio and "1" for video.
     */
    public static final String TYPE_AUDIO = "0";
    public static final String TYPE_VIDEO = "1";

    static {
        // Runs once when the class is loaded, so the table is full before any static method can
        // read it.
        mStatus = new HashMap<>();
        mStatus.put(300006, "参数不能为空");
        mStatus.put(300211, "余额不足");
        mStatus.put(300212, "对方正忙");
        mStatus.put(300213, "对方拒绝接听");
        mStatus.put(300214, "该用户不在线");
        mStatus.put(300244, "呼叫ID不存在");
        mStatus.put(300245, "");
        mStatus.put(300215, "被叫号码错误");
        mStatus.put(300217, "被叫号码冻结");
        mStatus.put(300216, "主叫号码冻结");
        mStatus.put(300218, "主叫帐号过期");
        mStatus.put(300219, "不能拨打自己绑定号码");
        mStatus.put(300220, "呼叫请求超时");
        mStatus.put(300221, "对方无人应答");
        mStatus.put(300222, "转直拨");
        mStatus.put(300247, "");
        mStatus.put(300223, "鉴权失败，需要重新登录");
        mStatus.put(300210, "平台服务器错误");
        mStatus.put(300221, "对方无人应答");
        mStatus.put(300224, "未知错误");
        mStatus.put(300225, "主叫挂断电话");
        mStatus.put(300226, "被叫挂断电话");
        mStatus.put(300227, "RTP超时电话被挂断");
        mStatus.put(300228, "其他原因电话被挂断");
        mStatus.put(300267, "2G时不允许拨打电话");
        mStatus.put(300213, "对方拒绝接听");
        mStatus.put(300248, "自己拒绝接听");
        mStatus.put(300211, "余额不足");
        mStatus.put(300318, "无网络");
        mStatus.put(300250, "呼叫失败（频繁呼叫已列入黑名单）");
        mStatus.put(300249, "该机器不支持视频通话");
        mStatus.put(300251, "消息路由不可达");
        mStatus.put(300252, "消息头解析错误");
        mStatus.put(300253, "消息体解析错误");
        mStatus.put(300254, "会话已存在");
        mStatus.put(300255, "未知错误");
        mStatus.put(300256, "TCP异常挂断");
        mStatus.put(300257, "落地线路无法接通");
        mStatus.put(300258, "网络类型不支持");
        mStatus.put(300259, "信令超时");
        mStatus.put(300260, "同振呼叫 被叫号码超过五个");
        mStatus.put(300261, "同振挂断");
    }

    static {
        // Filled once at class load, in the same way as mStatus.
        mTranStatus = new HashMap<>();
        mTranStatus.put(0, "发送成功");
        mTranStatus.put(1, "对方不在线");
        mTranStatus.put(2, "消息不可达");
        mTranStatus.put(3, "发送超时");
        mTranStatus.put(4, "对方版本不支持");
        mTranStatus.put(5, "上一条透传数据超时");
        mTranStatus.put(6, "TCP已经断开");
        mTranStatus.put(7, "发送数据为空");
        mTranStatus.put(8, "加密content失败");
        mTranStatus.put(9, "透传数据超过500字节");
        mTranStatus.put(11, "接收方不存在");
    }


    /**
     * 返回SDK的版本号
     *
     * @return 版本号
     */
    public static int getVersion() {
        // Returns a fixed number rather than asking the SDK.
        return 3;
    }


    /**
     * 释放SDK实例，断开SDK在API中的连接
     */
    public static void uninit() {
        // Disconnects through UCSManager, the TCP layer that sendTransData also uses.
        UCSManager.disconnect();
    }


    //Service
    public static void connect(String account, String uid, String userId, String passWord) {

    }

    /**
     * 使用CloudCallService中的账号进行连接
     */
    public static void connect() {
        // TcException must be unchecked, since no throws clause is declared, so a missing account
        // surfaces as a runtime error with code 0.
        if (CloudCallService.mAccount != null) {
            connect(CloudCallService.mAccount.getPassWord());
        } else {
            throw new TcException(0, "CloudCall config is null!");
        }
    }

    /**
     * 连接云平台
     *
     * @param passWord 密码
     */
    public static void connect(String passWord) {
        // Sends only the password; nothing is returned, and isConnected is how callers read the
        // connection state.
        UCSService.connect(passWord);
    }

    /**
     * 判断SDK是否已经连接平台
     *
     * @return 是否连接
     */
    public static boolean isConnected() {
        return UCSService.isConnected();
    }

    //Call

    /**
     * 发起电话呼叫
     *
     * @param callType 呼叫类型
     * @param caller   主叫号码
     * @param callee   被叫号码
     */
    public static void dial(CallType callType, String caller, String callee) {
        // Forwards unchanged; the outcome is not returned here.
        UCSCall.dial(callType, caller, callee);
    }


    /**
     * 挂断通话
     */
    public static void hangUp() {
        // The argument is fixed, so callers cannot say which call to end.
        UCSCall.hangUp("");
    }

    /**
     * 接听通话
     */
    public static void answer() {
        // As with hangUp, the argument is fixed and cannot be chosen by the caller.
        UCSCall.answer("");
    }

    /**
     * 发送dtmf
     *
     * @param number dtmf
     * @param dtmf   dtmf
     */
    public static void sendDTMF(int number, EditText dtmf) {
        // Both values are passed straight to the SDK.
        UCSCall.sendDTMF(number, dtmf);
    }

    /**
     * 设置免提
     *
     * @param context   上下文
     * @param isSpeaker 是否开启免提
     */
    public static void setSpeakerphone(Context context, boolean isSpeaker) {
        // Needs a Context because the SDK works on the device audio route.
        UCSCall.setSpeakerphone(context, isSpeaker);
    }

    /**
     * 判断免提是否开启
     *
     * @param context 上下文
     * @return true开启, false未开启
     */
    public static boolean isSpeakerphoneOn(Context context) {
        return UCSCall.isSpeakerphoneOn(context);
    }

    /**
     * 设置是否开启mic
     *
     * @param isOn 是否开启mic
     */
    public static void setMic(boolean isOn) {
        // The SDK speaks in terms of mute, so the flag is inverted: setMic(true) calls
        // setMicMute(false).
        UCSCall.setMicMute(!isOn);
    }

    /**
     * 是否开启mic
     *
     * @return 是否开启mic
     */
    public static boolean isMicOn() {
        // Inverted back, so isMicOn is true exactly when the SDK reports not muted.
        return !UCSCall.isMicMute();
    }

    /**
     * 开始响铃
     *
     * @param context 上下文
     * @param isVibra 是否震动
     */
    public static void startRinging(Context context, boolean isVibra) {
        // The vibrate flag is passed to the SDK as given.
        UCSCall.startRinging(context, isVibra);
    }

    /**
     * 停止响铃
     *
     * @param context 上下文
     */
    public static void stopRinging(Context context) {
        UCSCall.stopRinging(context);
    }

    /**
     * 播放彩铃
     *
     * @param context  上下文
     * @param filePath 文件路径
     */
    public static void startCallRinging(Context context, String filePath) {
        // Plays the given file rather than the default ring.
        UCSCall.startCallRinging(context, filePath);
    }

    /**
     * 停止播放彩铃
     *
     * @param context 上下文
     */
    public static void stopCallRinging(Context context) {
        UCSCall.stopCallRinging(context);
    }


    /**
     * 开始电话录音
     *
     * @param savePath 存储路径
     */
    public static boolean startRecord(String savePath) {
        // Only status 0 counts as success; any other status becomes false and the code itself is
        // dropped.
        int status = UCSCall.StartRecord(savePath);
        return status == 0;
    }

    /**
     * 停止电话录音
     */
    public static boolean stopRecord() {
        // Same rule as startRecord: 0 gives true, anything else false.
        int status = UCSCall.StopRecord();
        return status == 0;
    }

    /**
     * 初始化视频所需资源
     *
     * @param context          上下文
     * @param mLinearLayout1st 大图预览
     * @param mLinearLayout2nd 小图预览
     */
    public static void initVideoCall(Context context, LinearLayout mLinearLayout1st, LinearLayout mLinearLayout2nd) {
        // Hands the two layouts to the SDK as the large and small preview areas.
        UCSCall.initCameraConfig(context, mLinearLayout1st, mLinearLayout2nd);
    }

    /**
     * 设置视频相关参数
     */
    public static void setVideoAttr(VideoDecParam decParam, VideoEncParam encParam) {
        UCSCall.setVideoAttr(decParam, encParam);
    }

    public static void refreshCamera(UCSCameraType cameraType, boolean isFrame) {
        // Turns the boolean into the SDK frame type: true gives FRAME, false gives ORIGINAL.
        UCSCall.refreshCamera(cameraType, isFrame ? UCSFrameType.FRAME : UCSFrameType.ORIGINAL);
    }

    /**
     * 获取可用摄像头个数
     *
     * @return 可用摄像头个数
     */
    public static int getCameraNum() {
        return UCSCall.getCameraNum();
    }

    /**
     * 获取当前使用的摄像头索引
     *
     * @return 当前使用的摄像头索引
     */
    public static int getCurCameraIndex() {
        // The index returned here is the form switchCamera takes.
        return UCSCall.getCurrentCameraIndex();
    }

    /**
     * 指定使用的摄像头
     *
     * @param cameraIndex 指定使用的摄像头
     * @param rotateType  旋转角度
     */
    public static void switchCamera(int cameraIndex, RotateType rotateType) {
        // Both the index and the rotation go straight to the SDK.
        UCSCall.switchCameraDevice(cameraIndex, rotateType);
    }

    /**
     * 打开摄像头
     */
    public static void openCamera(UCSCameraType cameraType) {
        UCSCall.openCamera(cameraType);
    }

    /**
     * 关闭摄像头
     */
    public static void closeCamera(UCSCameraType cameraType) {
        UCSCall.closeCamera(cameraType);
    }

    public static void switchVideoMode(UCSCameraType cameraType) {
        UCSCall.switchVideoMode(cameraType);
    }

    /**
     * 设置是否开启摄像头预览
     */
    public static void openVideoPreview(Context context, boolean isOpen) {
        // The method name says open, but the flag is passed as given, so false turns preview off.
        UCSCall.setCameraPreViewStatu(context, isOpen);
    }

    /**
     * 判断摄像头是否已经开启
     */
    public static boolean isOpenVideoPreview(Context context) {
        return UCSCall.isCameraPreviewStatu(context);
    }

    /**
     * 摄像头拍照
     *
     * @param cameraType 摄像头类型
     * @param filePath   文件路径
     * @param fileName   文件名
     */
    public static void videoCapture(UCSCameraType cameraType, String filePath, String fileName) {
        // Path and name are passed separately and joined by the SDK.
        UCSCall.videoCapture(cameraType, filePath, fileName);
    }

    /**
     * 设置当前预览位置的摄像头显示角度
     *
     * @param id  预览位置id(0 或1)
     * @param rotation rotation 摄像头角度
     */
    public static void videoUpdateLocalRotation(int id, int rotation) {
        // Neither id nor rotation is checked here, so only the SDK limits the values.
        UCSCall.videoUpdateLocalRotation(id, rotation);

    }

    /**
     * 设置是否启动暗光灯
     *
     * @param isOpen 暗光灯是否启动
     */
    public static void openFlash(boolean isOpen) {
        // Maps the flash setting to the SDK flash code.
        UCSCall.setFlashCode(isOpen);
    }

    /**
     * 判断是否开启暗光灯
     *
     * @return 暗光灯是否开启
     */
    public static boolean isFlashOn() {
        // Reads the flash state back from the SDK.
        return UCSCall.getFlashCode();
    }

    /**
     * 发送透传数据
     *
     * @param userId   接收方ID
     * @param msg      发送的内容
     * @param listener 发送结果的回调
     */
    public static void sendTransData(String userId, final String msg, OnSendTransRequestListener listener) {
        // The SDK asks for the payload through onTranslate, so the message is captured in an
        // anonymous UCSTransStock; msg is final so the inner class can capture it.
        UCSTransStock transData = new UCSTransStock() {
            @Override
            public String onTranslate() {
                return msg;
            }
        };
        // Logs the receiver id and the full message text at debug level.
        Log.d("ChooseDoorP", "sendTransData: " + userId + " / " + msg);
        // The send result reaches the listener rather than being returned; mTranStatus holds texts
        // for such results.
        UCSManager.sendTransData(userId, transData, listener);
    }
}
