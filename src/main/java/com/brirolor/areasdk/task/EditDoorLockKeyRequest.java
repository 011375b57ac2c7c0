/*
 * Renames the key with ID keyId on the lock with ID devId to keyLabel, then waits for the reply on
 * event code 38. checkParams checks devId and keyId and uses checkLength for the label.
 * buildRequest sends the three values with packetBuilder.buildEditKeyLabel. dealData filters
 * replies by device ID and passes fail 0 for an accepted change.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.LengthCheckedTask;
import com.brirolor.areasdk.sdk.callback.EditDoorLockKeyCallBack;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 修改钥匙请求
 *
 */
public final class EditDoorLockKeyRequest extends LengthCheckedTask {
    private final String machineNo;
    private final String password;
    private final int devId;
    private final int keyId;
    private final String keyLabel;
    private EditDoorLockKeyCallBack callback;

    public EditDoorLockKeyRequest(AreaNetClient2 client, String ip, int port, String machineNo,
            String password, int devId, int keyId, String keyLabel, long timeout, EditDoorLockKeyCallBack callback) {
        super(client, ip, 7800, timeout, callback);
        this.password = password;
        this.machineNo = machineNo;
        this.devId = devId;
        this.keyId = keyId;
        this.keyLabel = keyLabel;
        this.callback = callback;
    }

    private synchronized void dealData(byte[] data) {
        // A reply whose int at byte 20 is not devId is ignored, so this task waits for a reply
        // about its own lock.
        if (devId != AreaUtil.readIntAt(data, 20)) {// 与设备ID不匹配，不处理
            return;
        }
        // The state at byte 24 maps -1 to -2 and 0 to 0; any other value, such as 1, maps to -4.
        int state = AreaUtil.readIntAt(data, 24);
        if (state == -1) {// 修改失败
            fail(-2);
        } else if (state == 0) {// 修改成功
            fail(0);
        } else {// 发生错误
            fail(-4);
        }
    }

    @Override
    public final void onEvent(TaggedValue tv) {
        switch (tv.code) {
            // Event code 38 is the only one acted on.
            case 38: {
                dealData(((ReceivedData) tv.getValue()).getData());
                break;
            }
        }
    }

    @Override
    protected final boolean checkParams() {
        // devId and keyId must be above 0, failing with -3. A keyLabel that fails checkLength is
        // reported with -16 instead, so callers can tell a label problem apart from a bad ID.
        if (callback != null) {
            if (devId <= 0) {
                callback.onFail(-3, "devID cannot <= 0");
                return false;
            } else if (keyId <= 0) {
                callback.onFail(-3, "keyID cannot <= 0");
                return false;
            } else if (!checkLength(machineNo, keyLabel)) {
                callback.onFail(-16, "keyLabel's bytes length must > 0 and <= " + maxLength);
                return false;
            }
        }
        return super.checkParams();
    }

    @Override
    public final byte[] buildRequest() {
        // The last argument is fixed at 0.
        return packetBuilder.buildEditKeyLabel(machineNo, password, devId, keyId, keyLabel, 0);
    }

    @Override
    public final void onSuccess() {
        callback.onSuccess();
    }
}
