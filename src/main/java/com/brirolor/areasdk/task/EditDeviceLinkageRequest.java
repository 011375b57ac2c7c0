/*
 * Writes one device-linkage entry (linkage ID, device ID, device status and scene ID) and waits
 * for the reply on event code 23. checkParams validates the DeviceLinkage and reports the first
 * problem with -3. buildRequest sends the entry's fields through buildSetNetworkConfig. dealData
 * reads only a state at byte 16 and passes fail 0 when that state is 2.
 */
package com.brirolor.areasdk.task;

import android.util.Log;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.LengthCheckedTask;
import com.brirolor.areasdk.sdk.bean.DeviceLinkage;
import com.brirolor.areasdk.sdk.callback.EditDeviceLinkageCallBack;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 修改设备联动配置请求
 *
 */
public final class EditDeviceLinkageRequest extends LengthCheckedTask implements EventListener {
    private final String password;
    private final String machineNo;
    private final DeviceLinkage linkage;
    private EditDeviceLinkageCallBack callback;

    public EditDeviceLinkageRequest(AreaNetClient2 client, String ip, int port, String machineNo,
            String password, DeviceLinkage linkage, long timeout, EditDeviceLinkageCallBack callback) {
        super(client, ip, 7800, timeout, callback);
        this.machineNo = machineNo;
        this.password = password;
        this.linkage = linkage;
        this.callback = callback;
    }

    private synchronized void dealData(byte[] data) {
        // No device ID is checked here; the state at byte 16 alone decides. State 2 is success, -1
        // gives -2, and any other value is logged under tag and gives -4. For example, state 0
        // logs "dealData: state = 0" and ends with -4.
        int state = AreaUtil.readIntAt(data, 16);
        switch (state) {
            case -1:
                fail(-2);
                break;
            case 2:// 配置成功
                fail(0);
                break;
            default:
                Log.e(tag, "dealData: state = " + state);
                fail(-4);
                break;
        }
    }

    @Override
    public final void onEvent(TaggedValue tv) {
        switch (tv.code) {
            // Only event code 23 is handled.
            case 23: {
                dealData(((ReceivedData) tv.getValue()).getData());
                break;
            }
        }
    }

    @Override
    protected final boolean checkParams() {
        // With a null callback this returns true directly. Otherwise err takes the first broken
        // rule in order: linkage not null, then linkage ID, device ID and scene ID each above 0.
        // For example, linkage ID 4 with device ID 0 reports "deviceLinkage's devID must > 0". A
        // valid linkage returns true without calling super.checkParams.
        if (callback == null) {
            return true;
        }
        String err = null;
        if (linkage == null) {
            err = "deviceLinkage cannot be null";
        } else if (linkage.getLinkageID() <= 0) {
            err = "deviceLinkageID must > 0";
        } else if (linkage.getDevID() <= 0) {
            err = "deviceLinkage's devID must > 0";
        } else if (linkage.getSceneID() <= 0) {
            err = "deviceLinkage's sceneID must > 0";
        } else {
            return true;
        }
        callback.onFail(-3, err);
        return false;
    }

    @Override
    public final byte[] buildRequest() {
        // password comes before machineNo in this call. The third argument is fixed at 1, and
        // devStatus is sent as given, with no range check.
        return packetBuilder.buildSetNetworkConfig(password, machineNo, 1,
                linkage.getLinkageID(), linkage.getDevID(), linkage.getDevStatus(), linkage.getSceneID());
    }

    @Override
    public final void onSuccess() {
        callback.onSuccess();
    }
}
