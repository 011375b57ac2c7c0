/*
 * Asks a lock to delete the password with ID pswId and waits for the reply on event code 41.
 * checkParams rejects a devId or pswId that is not above 0 with code -3. buildRequest packs both
 * IDs with packetBuilder. dealData reads the reply and passes a result code to fail, with 0 for an
 * accepted delete.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.LengthCheckedTask;
import com.brirolor.areasdk.sdk.callback.DeleteDoorLockPasswordCallBack;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 删除密码请求
 *
 */
public final class DeleteDoorLockPasswordRequest extends LengthCheckedTask {
    private final String machineNo;
    private final String password;
    private final int devId;
    private final int pswId;
    private DeleteDoorLockPasswordCallBack callback;

    public DeleteDoorLockPasswordRequest(AreaNetClient2 client, String ip, int port, String machineNo,
            String password, int devId, int pswId, long timeout, DeleteDoorLockPasswordCallBack callback) {
        super(client, ip, 7800, timeout, callback);
        this.password = password;
        this.machineNo = machineNo;
        this.devId = devId;
        this.pswId = pswId;
        this.callback = callback;
    }

    private synchronized void dealData(byte[] data) {
        // Only a reply whose int at byte 20 equals devId is acted on. Replies for other devices
        // are dropped and the task keeps waiting.
        if (devId != AreaUtil.readIntAt(data, 20)) {// 与设备ID不匹配，不处理
            return;
        }
        // The state at byte 24 maps -1 to -2 and 0 to 0. Every other value, such as 1, maps to -4.
        int state = AreaUtil.readIntAt(data, 24);
        if (state == -1) {// 删除失败
            fail(-2);
        } else if (state == 0) {// 删除成功
            fail(0);
        } else {// 发生错误
            fail(-4);
        }
    }

    @Override
    public final void onEvent(TaggedValue tv) {
        switch (tv.code) {
            // Event code 41 is the only one this task reacts to.
            case 41: {
                dealData(((ReceivedData) tv.getValue()).getData());
                break;
            }
        }
    }

    @Override
    protected final boolean checkParams() {
        // Both IDs must be positive. For example, devId 2 with pswId 0 reports "pswID cannot <=
        // 0". With a null callback, only the superclass checks apply.
        if (callback != null) {
            if (devId <= 0) {
                callback.onFail(-3, "devID cannot <= 0");
                return false;
            } else if (pswId <= 0) {
                callback.onFail(-3, "pswID cannot <= 0");
                return false;
            }
        }
        return super.checkParams();
    }

    @Override
    public final byte[] buildRequest() {
        // The trailing argument is fixed at 0.
        return packetBuilder.buildCancelPassword(machineNo, password, devId, pswId, 0);
    }

    @Override
    public final void onSuccess() {
        callback.onSuccess();
    }
}
