/*
 * Reads the on/off status of one device, identified by unitCode and devId, from a reply on event
 * code 49. buildRequest stamps the packet with a fresh sequence from
 * UdpPacketBuilder.nextTimeSeed. dealData reads a result at byte 28: a value of 0 or more is
 * stored in status and ends with fail(0), which onSuccess passes to the callback. Negative results
 * become error codes.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.protocol.UdpPacketBuilder;
import com.brirolor.areasdk.request.base.PagedTask;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.callback.SearchSingleDeviceStatusCallBack;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 智能设备单个设备开关状态查询请求
 *
 */
public final class SearchSingleDeviceStatusRequest extends PagedTask<Device> {
    private final String password;
    private final String machineNo;
    private final int devId;
    private final int unitCode;
    /**
     * Updated on each buildRequest call; it is only passed into the packet.
     */
    private int sequence;
    /**
     * Holds the last non-negative result, which onSuccess reports; it stays 0 if no reply was
     * accepted.
     */
    private int status;
    private SearchSingleDeviceStatusCallBack callback;

    public SearchSingleDeviceStatusRequest(AreaNetClient2 client, String ip, int port, String machineNo,
            String password, int unitCode, int devId, long timeout, SearchSingleDeviceStatusCallBack callback) {
        super(client, ip, 7800, timeout, callback);
        this.machineNo = machineNo;
        this.password = password;
        this.devId = devId;
        this.unitCode = unitCode;
        this.callback = callback;
    }

    private synchronized void dealData(byte[] data) {
        // A reply shorter than 32 bytes cannot hold the int at bytes 28 to 31, so it ends with -4
        // before any read.
        if (data.length < 32) {// 包长度不足
            fail(-4);
            return;
        }
        // -1 gives -6, -2 gives -7, -3 gives -2, and any other negative value gives -4. For
        // example, a result of 1 is stored as the status and ends with 0.
        int ret = AreaUtil.readIntAt(data, 28);
        if (ret == -1) {
            fail(-6);
        } else if (ret == -2) {
            fail(-7);
        } else if (ret == -3) {
            fail(-2);
        } else if (ret < 0) {
            fail(-4);
        } else {
            status = ret;
            fail(0);
        }
    }

    @Override
    public final void onEvent(TaggedValue tv) {
        switch (tv.code) {
            // Only event code 49 is handled.
            case 49:
                dealData(((ReceivedData) tv.getValue()).getData());
                break;
        }
    }

    @Override
    public final byte[] buildRequest() {
        // The same seed value fills both of the last two arguments.
        sequence = UdpPacketBuilder.nextTimeSeed();
        return packetBuilder.buildSingleDeviceStatus(password, unitCode, devId, sequence, sequence);
    }

    @Override
    public final void onSuccess() {
        callback.onSuccess(status);
    }
}
