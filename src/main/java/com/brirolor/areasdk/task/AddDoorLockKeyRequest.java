/*
 * Asks the lock whose device ID is devId to add a password key, then waits for the lock's reply on
 * event code 40. checkParams checks the DoorLockPassword fields and reports any bad input through
 * callback.onFail with code -3 before deferring to the superclass checks. buildRequest packs the
 * password fields with packetBuilder. dealData turns the reply's state into a code passed to fail,
 * where 0 is the accepted case. onSuccess hands the outcome to the callback with no data.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.LengthCheckedTask;
import com.brirolor.areasdk.sdk.bean.DoorLockPassword;
import com.brirolor.areasdk.sdk.callback.AddDoorLockKeyCallBack;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 添加密码钥匙
 *
 */
public final class AddDoorLockKeyRequest extends LengthCheckedTask {
    private final String machineNo;
    private final String password;
    private final int devId;
    private final DoorLockPassword doorLockPassword;
    private AddDoorLockKeyCallBack callback;

    public AddDoorLockKeyRequest(AreaNetClient2 client, String ip, int port, String machineNo,
            String password, int devId, DoorLockPassword doorLockPassword, long timeout,
            AddDoorLockKeyCallBack callback) {
        super(client, ip, 7800, timeout, callback);
        this.password = password;
        this.machineNo = machineNo;
        this.devId = devId;
        this.doorLockPassword = doorLockPassword;
        this.callback = callback;
    }

    private synchronized void dealData(byte[] data) {
        // A reply is skipped unless the int at byte 20 equals devId, so an answer for another lock
        // neither ends nor fails this task.
        if (devId != AreaUtil.readIntAt(data, 20)) {// 与设备ID不匹配，不处理
            return;
        }
        // The state int sits at byte 24. Value -1 gives -2, 0 gives 0, 1 gives -15, and any other
        // value gives -4. For example, a state of 7 ends the task with -4.
        int state = AreaUtil.readIntAt(data, 24);
        if (state == -1) {// 添加失败
            fail(-2);
        } else if (state == 0) {// 添加成功
            fail(0);
        } else if (state == 1) {
            fail(-15);
        } else {// 发生错误
            fail(-4);
        }
    }

    @Override
    public final void onEvent(TaggedValue tv) {
        switch (tv.code) {
            // Only event code 40 is handled here; any other event passes through the switch with
            // no effect.
            case 40: {
                dealData(((ReceivedData) tv.getValue()).getData());
                break;
            }
        }
    }

    @Override
    protected final boolean checkParams() {
        // When callback is null, none of these rules run and only super.checkParams decides.
        // Otherwise the first rule that fails returns false. psw must pass checkLengthWithLimit
        // with limit 6 and pswData with limit 16. pswHour must be 1 to 4 and pswNum 1 to 9, so
        // pswHour 5 is reported with -3.
        if (callback != null) {
            if (devId <= 0) {
                callback.onFail(-3, "devID cannot <= 0");
                return false;
            } else if (!checkLengthWithLimit(machineNo, doorLockPassword.getPsw(), 6)) {
                callback.onFail(-3,
                        "password's bytes length must > 0 and <= " + maxLength);
                return false;
            } else if (doorLockPassword.getPswHour() <= 0 || doorLockPassword.getPswHour() > 4) {
                callback.onFail(-3, "pswHour  must > 0 and <= 4 ");
                return false;
            } else if (doorLockPassword.getPswNum() <= 0 || doorLockPassword.getPswNum() > 9) {
                callback.onFail(-3, "pswNum must > 0 and < 10");
                return false;
            } else if (!checkLengthWithLimit(machineNo, doorLockPassword.getPswData(), 16)) {
                callback.onFail(-3,
                        "pswData's bytes length must > 0 and <= " + maxLength);
                return false;
            }
        }
        return super.checkParams();
    }

    @Override
    public final byte[] buildRequest() {
        // pswHour and pswNum go out as decimal strings, so pswHour 3 is sent as "3". The last
        // argument is fixed at 0.
        return packetBuilder.buildAddTempPassword(machineNo, password, devId, doorLockPassword.getPsw(), "" + doorLockPassword.getPswHour(), "" + doorLockPassword.getPswNum(), doorLockPassword.getPswData(), 0);
    }

    @Override
    public final void onSuccess() {
        callback.onSuccess();
    }
}
