/*
 * Sends a lock's alarm-linkage settings, given as four booleans, and waits for the reply on event
 * code 43. checkParams only requires devId above 0. buildRequest passes the flags to
 * packetBuilder.buildSetAlarm in order. dealData accepts a reply only for devId and maps its state
 * to a result code for fail, with 0 meaning the setting was accepted.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.LengthCheckedTask;
import com.brirolor.areasdk.sdk.callback.DoorLockAlarmLinkageCallBack;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 门锁报警联动请求
 *
 */
public final class DoorLockAlarmLinkageRequest extends LengthCheckedTask {
    private final String password;
    private final String machineNo;
    private final int devId;
    /**
     * The four flags are handed to buildSetAlarm as flagOne through flagFour in that order;
     * swapping them changes what the packet carries.
     */
    private final boolean flagOne;
    private final boolean flagTwo;
    private final boolean flagThree;
    private final boolean flagFour;
    private DoorLockAlarmLinkageCallBack callback;

    public DoorLockAlarmLinkageRequest(AreaNetClient2 client, String ip, int port, String machineNo,
            String password, int devId, boolean flagOne, boolean flagTwo, boolean flagThree, boolean flagFour,
            long timeout, DoorLockAlarmLinkageCallBack callback) {
        super(client, ip, 7800, timeout, callback);
        this.password = password;
        this.machineNo = machineNo;
        this.devId = devId;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.flagThree = flagThree;
        this.flagFour = flagFour;
        this.callback = callback;
    }

    private synchronized void dealData(byte[] data) {
        // The device ID at byte 20 must equal devId; any other reply is ignored, so a mismatched
        // answer leaves the task running.
        if (devId != AreaUtil.readIntAt(data, 20)) {// 与设备ID不匹配，不处理
            return;
        }
        // State -1 at byte 24 becomes -2, state 0 becomes 0, and anything else, for example 2,
        // becomes -4.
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
            // Only event code 43 reaches dealData.
            case 43: {
                dealData(((ReceivedData) tv.getValue()).getData());
                break;
            }
        }
    }

    @Override
    protected final boolean checkParams() {
        // A null callback skips the devId rule. Otherwise devId 0 or below is reported with -3 and
        // the request is not sent.
        if (callback != null && devId <= 0) {
            callback.onFail(-3, "devID cannot <= 0");
            return false;
        }
        return super.checkParams();
    }

    @Override
    public final byte[] buildRequest() {
        // The final argument to buildSetAlarm is fixed at 0.
        return packetBuilder.buildSetAlarm(machineNo, password, devId, flagOne, flagTwo, flagThree, flagFour, 0);
    }

    @Override
    public final void onSuccess() {
        callback.onSuccess();
    }
}
