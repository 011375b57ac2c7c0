/*
 * Asks the host with machineNo to enter add-device mode and waits for the reply on event code 6.
 * buildRequest sends buildSetUserInfo with mode 0. dealData reads the result at byte 16: on 0 it
 * sets the shared CharsetUtil.DEFAULT_CHARSET to the charset for machineNo and ends with fail(0).
 * On -1 it fails with -2. Any other value is ignored.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.sdk.callback.ToAddDeviceStatusCallBack;
import com.brirolor.areasdk.util.AreaUtil;
import com.brirolor.areasdk.codec.CharsetUtil;

/**
 * 进入添加设备状态通知请求
 *
 */
public final class ToAddDeviceStatusRequest extends BaseTask {
    private final String password;
    private final String machineNo;
    private ToAddDeviceStatusCallBack callback;

    public ToAddDeviceStatusRequest(AreaNetClient2 client, String ip, int port, String machineNo,
            String password, long timeout, ToAddDeviceStatusCallBack callback) {
        super(client, ip, 7800, timeout, callback);
        this.machineNo = machineNo;
        this.password = password;
        this.callback = callback;
    }

    private synchronized void dealData(byte[] data) {
        // Results other than 0 and -1 fall to the default case and leave the task waiting.
        int ret = AreaUtil.readIntAt(data, 16);
        switch (ret) {
            case 0:// 成功
                // DEFAULT_CHARSET is a static field, so after this line every user of CharsetUtil
                // sees the charset chosen for this machineNo.
                CharsetUtil.DEFAULT_CHARSET = CharsetUtil.charsetFor(machineNo);
                fail(0);
                break;
            case -1:
                fail(-2);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onEvent(TaggedValue tv) {
        switch (tv.code) {
            // Code 6 is also what the quit task listens for. The result at byte 16 is read without
            // checking which request it answers.
            case 6:
                dealData(((ReceivedData) tv.getValue()).getData());
                break;
        }
    }

    @Override
    public final byte[] buildRequest() {
        // The second argument, 0, selects entering add mode; the other fields are zeros or empty.
        return packetBuilder.buildSetUserInfo(password, 0, "", 0, machineNo, 0, 0, 0);
    }

    @Override
    public final void onSuccess() {
        callback.onSuccess();
    }
}
