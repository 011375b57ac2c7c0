/*
 * Asks the device to link a main device with a second device and reports the outcome. buildRequest
 * sends both IDs with the machine number and password; a code-44 event is decoded by
 * handleResponse into a task state that ends the task through fail. checkParams requires a
 * positive main ID and a non-negative second ID before sending.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.sdk.callback.DoubleSetCallBack;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 主从设备关联请求
 */

public final class DoubleBindTask extends BaseTask implements EventListener {
    private final String machineNo;
    private final String password;
    private final int mainDeviceID;
    private final int fromDeviceID;
    private DoubleSetCallBack doubleSetCallBack;

    public DoubleBindTask(AreaNetClient2 udpClient, String host, int port, String machineNo, String password,
                          int mainDeviceID, int fromDeviceID,
                          long timeoutMillis, DoubleSetCallBack callback) {
        // The port argument is ignored; requests always go to port 7800.
        super(udpClient, host, 7800, timeoutMillis, callback);

        this.machineNo = machineNo;
        this.password = password;
        this.mainDeviceID = mainDeviceID;
        this.fromDeviceID = fromDeviceID;
        this.doubleSetCallBack = callback;
    }

    @Override
    public final void onEvent(TaggedValue arg) {
        // Only code-44 events are taken as the reply.
        switch (arg.code) {
            case 44:
                handleResponse(((ReceivedData) arg.getValue()).getData());
                break;
            default:
                break;
        }
    }

    private synchronized void handleResponse(byte[] data) {
        // Status -1 maps to -2 ("password err"), 0 to success, 2 to -13 (main device already
        // linked as a secondary), 3 to -14 (second device already linked) and any other status to
        // -4.
        int state = AreaUtil.readIntAt(data, 16);
        switch (state) {
            case -1:
                fail(-2);
                break;
            case 0:
                fail(0);
                break;
            case 2: //主设备已被关联
                fail(-13);
                break;
            case 3://从设备已被关联
                fail(-14);
                break;
            default:
                fail(-4);
                break;
        }
    }

    @Override
    public final byte[] buildRequest() {
        return packetBuilder.buildSetDelay(machineNo, password, mainDeviceID, fromDeviceID);
    }

    /**
     * 覆盖父类的成功执行方法
     */
    @Override
    public final void onSuccess() {
        doubleSetCallBack.onSuccess();
    }

    @Override
    protected final boolean checkParams() {
        // 如果回调不为null，却校验失败,则将失败信息返回后终止流程
        if (doubleSetCallBack != null) {
            String errorMsg = null;
            // Zero is allowed for fromDeviceID but not mainDeviceID; main 5 with from 0 passes,
            // main 0 fails with -3.
            if (mainDeviceID <= 0) {
                errorMsg = "mainDeviceID cannot <= 0 ";
            } else if (fromDeviceID < 0) {
                errorMsg = "fromDeviceID cannot < 0 ";
            }
            if (errorMsg != null) {
                doubleSetCallBack.onFail(-3, errorMsg);
                return false;
            }
        }
        return super.checkParams();
    }
}
