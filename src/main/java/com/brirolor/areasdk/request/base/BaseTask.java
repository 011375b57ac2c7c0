/*
 * Runs one UDP request against a device and reports its outcome once. start() checks the
 * parameters, registers with EventDispatcher and sends on a new thread through PacketSendRunnable,
 * which also arms timeoutTimer. A subclass's onEvent decodes the reply and calls fail with a
 * state, or TimeoutTask calls fail(-1) first. finish unregisters, cancels the timer and posts a
 * ResultRunnable to client.scheduler, where handleResult turns state 0 into onSuccess and any
 * other state into callback.onFail.
 */
package com.brirolor.areasdk.request.base;

import android.util.Log;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventDispatcher;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.protocol.SendTask;
import com.brirolor.areasdk.protocol.UdpPacketBuilder;
import com.brirolor.areasdk.sdk.callback.BaseCallBack;

import java.net.InetAddress;
import java.util.List;
import java.util.Timer;

/*******************************************************************************
 * <p>
 * 将离线设备的回调包装成请求任务的基类
 *
 */

public abstract class BaseTask implements EventListener {
    protected BaseCallBack callback;
    protected UdpPacketBuilder packetBuilder;
    protected String host;
    protected int port;
    protected long timeoutMillis;
    /**
     * Package-private so PacketSendRunnable can arm it; null means no timeout is pending.
     */
    Timer timeoutTimer;
    protected final String tag = this.getClass().getSimpleName();
    private AreaNetClient2 client;


    /**
     * 构造器
     *
     * @param client        AreaNetClient实例,包含packetQueue和udpServer
     * @param host          目标IP
     * @param port          端口
     * @param timeoutMillis 超时毫秒数
     * @param callback      回调对象
     */
    protected BaseTask(
            AreaNetClient2 client, String host, int port, long timeoutMillis, BaseCallBack callback) {
        this.host = host;
        this.port = port;
        this.timeoutMillis = timeoutMillis;
        this.client = client;
        packetBuilder = this.client.getPacketQueue();
        this.callback = callback;
    }

    /**
     * 处理结束
     *
     * @param state 结果状态码
     */
    protected void handleResult(int state) {
        // Because 0 means success, subclasses end a good reply with fail(0).
        if (state == 0) {
            onSuccess();
            return;
        }
        // Codes not listed below, such as -3 or -12, reach onFail with an empty message.
        String message = "";
        if (state == -2) {
            message = "password err";
        }else if(state == -1){
            message = "TimeOut";
        }else if(state == -4){
            message = "other err";
        }else if(state == -5){
            message = "Is Exist";
        }else if(state == -6){
            message = "No Device";
        }else if(state == -7){
            message = "Device Offline";
        }else if(state == -9){
            message = "Package Lost";
        }else if(state == -8){
            message = "No This Scene";
        }else if(state == -10){
            message = "DeviceNum Err";
        }else if(state == -11){
            message = "Receiver Data Length Err";
        }else if(state == -13){
            message = "主设备已被其他设备关联成从设备";
        }else if(state == -14){
            message = "从设备已被其他设备关联";
        }else if(state == -15){
            message = "临时密码数量达到上限";
        }

        callback.onFail(state, message);
    }

    /**
     * 结束
     *
     * @param state       状态码
     * @param shouldClean 是否移除观察者
     */
    protected final void finish(int state, boolean shouldClean) {
        // With shouldClean false the task stays registered, so later events still reach onEvent.
        if (shouldClean) {
            EventDispatcher.unregister(this);
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        // Without a callback nothing is posted, so handleResult only runs with a non-null
        // callback.
        if (callback != null)
            client.scheduler.post(new ResultRunnable(this, state));
    }

    /**
     * 结束处理并移除观察者
     */
    protected final void fail(int state) {
        finish(state, true);
    }

    /**
     * Each pass enqueues one SendTask on the client's UDP server.
     */
    protected final void sendUdpData(InetAddress host, int port, byte[] data) {
        // 只发送一次
        for (int i = 0; i <= 0; i++) {
            Log.d(tag, "sendUDPData ");
            SendTask sendTask = new SendTask(host, port, data);
            client.getUdpServer().enqueue(sendTask);
        }
    }

    /**
     * 构建请求
     *
     * @return 数据报
     */
    protected abstract byte[] buildRequest();

    /**
     * 执行成功
     */
    public abstract void onSuccess();

    /**
     * 构造、构建完毕后开始发包
     */
    public void start() {
        // On false nothing is registered, sent or timed, so the subclass reports the failure
        // itself, as the shown subclasses do with onFail(-3, ...).
        if (checkParams()) {
            EventDispatcher.register(this);
            (new Thread(new PacketSendRunnable(this))).start();
        }
    }

    /**
     * 检查入参，默认直接返回TRUE
     *
     * @return 参数是否合法
     */
    protected boolean checkParams() {
        return true;
    }

    /**
     * 如果有额外的组包协议，则重写此方法
     */
    protected List<byte[]> getPackets() {
        // Null or an empty list makes PacketSendRunnable send buildRequest's single packet
        // instead.
        return null;
    }

}
