/*
 * Asks the host to leave add-device mode and waits for the reply on event code 6. buildRequest
 * sends buildSetUserInfo with mode 3. dealData ends with fail(0) when the result at byte 16 is 0,
 * and with -2 when it is -1. Unlike the entering task, it does not change
 * CharsetUtil.DEFAULT_CHARSET.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.sdk.callback.ToQuitAddDeviceStatusCallBack;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 退出状态配置请求
 *
 */
public final class ToQuitAddDeviceStatusRequest extends BaseTask {
    private final String password;
    private final String machineNo;
    private ToQuitAddDeviceStatusCallBack callback;

    public ToQuitAddDeviceStatusRequest(AreaNetClient2 client, String ip, int port, String machineNo,
            String password, long timeout, ToQuitAddDeviceStatusCallBack callback) {
        super(client, ip, 7800, timeout, callback);
        this.machineNo = machineNo;
        this.password = password;
        this.callback = callback;
    }

    private synchronized void dealData(byte[] data) {
        // The result is the int at byte 16; no device or sequence field is compared.
        int ret = AreaUtil.readIntAt(data, 16);
        switch (ret) {
            case 0:// 成功
                fail(0);
                break;
            case -1:
                fail(-2);
                break;
            // Other result values are ignored, so the task waits for a later reply.
            default:
                break;
        }
    }

    @Override
    public final void onEvent(TaggedValue tv) {
        switch (tv.code) {
            // Event code 6 is shared with the enter-mode task, so a reply to either request can
            // complete this one.
            case 6:
                dealData(((ReceivedData) tv.getValue()).getData());
                break;
        }
    }

    @Override
    public final byte[] buildRequest() {
        // Mode 3 here, where entering uses 0; all other fields are zeros or empty.
        return packetBuilder.buildSetUserInfo(password, 3, "", 0, machineNo, 0, 0, 0);
    }

    @Override
    public final void onSuccess() {
        callback.onSuccess();
    }
}
