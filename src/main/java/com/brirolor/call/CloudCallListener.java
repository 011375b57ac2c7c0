package com.brirolor.call;

import com.yzx.api.UCSCameraType;

/**
 * 云对讲连接与通话事件，由 CloudCallService 转发给用 addCloudCallListener 注册的对象
 */
public interface CloudCallListener {

    /** 呼出失败 */
    void onDialFailed(String callId, UcsReason reason);

    /** 对方摄像头模式改变 */
    void onRemoteCameraMode(UCSCameraType cameraType);

    /** 视频截图完成 */
    void onCameraCapture(String filePath);

    /** 对方振铃 */
    void onAlerting(String callId);

    /** 对方接听 */
    void onAnswer(String callId);

    /** 收到 DTMF */
    void onDTMF(int dtmf);

    /** 通话结束 */
    void onHangUp(String callId, UcsReason reason);

    /** 网络质量 */
    void onNetWorkState(int state);

    /** 连接平台成功 */
    void connectionSuccess();

    /** 连接平台失败 */
    void connectionFialure(UcsReason reason);

    /**
     * 来电
     *
     * @param callId    呼叫ID
     * @param callType  呼叫类型（CloudCall.TYPE_AUDIO / TYPE_VIDEO）
     * @param from      主叫账号
     * @param nickname  主叫昵称
     * @param transData 主叫随呼叫带来的数据
     */
    void onIncomingCall(String callId, String callType, String from, String nickname, String transData);

    /** 单通 */
    void singlePass(int code);
}
