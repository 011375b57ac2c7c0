/*
 * Sets whether a lock's unlock event triggers the scene with ID sceneId, then waits for the reply
 * on event code 42. checkParams requires devId and sceneId above 0. buildRequest sends enabled as
 * 1 or 0 along with the scene ID. dealData filters replies by device ID and maps the state at byte
 * 24 to a result code passed to fail.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.LengthCheckedTask;
import com.brirolor.areasdk.sdk.callback.DoorLockOpenLinkageCallBack;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 门锁开锁联动请求
 *
 */
public final class DoorLockOpenLinkageRequest extends LengthCheckedTask {
    private final String password;
    private final String machineNo;
    private final int devId;
    /**
     * enabled is sent as the int 1 when true and 0 when false.
     */
    private final boolean enabled;
    private final int sceneId;
    private DoorLockOpenLinkageCallBack callback;

    public DoorLockOpenLinkageRequest(AreaNetClient2 client, String ip, int port, String machineNo,
            String password, int devId, boolean enabled, int sceneId, long timeout,
            DoorLockOpenLinkageCallBack callback) {
        super(client, ip, 7800, timeout, callback);
        this.password = password;
        this.machineNo = machineNo;
        this.devId = devId;
        this.enabled = enabled;
        this.sceneId = sceneId;
        this.callback = callback;
    }

    private synchronized void dealData(byte[] data) {
        // The int at byte 20 has to match devId; replies for other devices are passed over without
        // ending the task.
        if (devId != AreaUtil.readIntAt(data, 20)) {// 与设备ID不匹配，不处理
            return;
        }
        int state = AreaUtil.readIntAt(data, 24);
        // -1 maps to -2 and 0 maps to 0, the accepted case. Any other state, such as 3, maps to
        // -4.
        if (state == -1) {
            fail(-2);
        } else if (state == 0) {
            fail(0);
        } else {
            fail(-4);
        }
    }

    @Override
    public final void onEvent(TaggedValue tv) {
        switch (tv.code) {
            // Event code 42 is the only one handled.
            case 42: {
                dealData(((ReceivedData) tv.getValue()).getData());
                break;
            }
        }
    }

    @Override
    protected final boolean checkParams() {
        // devId is checked before sceneId, so devId 0 with sceneId 0 reports only the devID
        // message, with -3.
        if (callback != null) {
            if (devId <= 0) {
                callback.onFail(-3, "devID cannot <= 0");
                return false;
            } else if (sceneId <= 0) {
                callback.onFail(-3, "sceneID cannot <= 0");
                return false;
            }
        }
        return super.checkParams();
    }

    @Override
    public final byte[] buildRequest() {
        // The last argument to buildSetScene is fixed at 0.
        return packetBuilder.buildSetScene(machineNo, password, devId, enabled ? 1 : 0, sceneId, 0);
    }

    @Override
    public final void onSuccess() {
        callback.onSuccess();
    }
}
