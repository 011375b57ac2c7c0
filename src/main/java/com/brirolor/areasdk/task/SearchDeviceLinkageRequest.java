/*
 * Fetches all device-linkage entries in one reply on event code 22 and delivers them to the
 * callback as a list. dealData reads a count at byte 16 and then that many 16-byte records, adding
 * a DeviceLinkage for each to linkages. Then fail(0) ends the task, and onSuccess passes the same
 * list to the callback. The work in dealData runs while holding this object's lock.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.sdk.bean.DeviceLinkage;
import com.brirolor.areasdk.sdk.callback.SearchDeviceLinkageCallBack;
import com.brirolor.areasdk.util.AreaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询设备联动配置请求
 *
 */
public final class SearchDeviceLinkageRequest extends BaseTask {
    private final String password;
    private final String machineNo;
    /**
     * This list is filled by dealData and handed as-is to the callback in onSuccess; it starts
     * empty, so a reply with count 0 delivers an empty list.
     */
    private List<DeviceLinkage> linkages = new ArrayList<DeviceLinkage>();
    private SearchDeviceLinkageCallBack callback;

    public SearchDeviceLinkageRequest(AreaNetClient2 client, String ip, int port, String machineNo,
            String password, long timeout, SearchDeviceLinkageCallBack callback) {
        super(client, ip, 7800, timeout, callback);
        this.machineNo = machineNo;
        this.password = password;
        this.callback = callback;
    }

    private void dealData(byte[] data) {
        synchronized (SearchDeviceLinkageRequest.this) {
            // A count of -1 means failure and gives -2. A negative count, or one larger than the
            // number of whole 16-byte records after byte 20, gives -4. For example, a 84-byte
            // reply allows (84 - 20) / 16 = 4 records, so count 5 is rejected.
            int count = AreaUtil.readIntAt(data, 16);
            if (count == -1) {
                fail(-2);
                return;
            } else if (count < 0 || count > (data.length - 20) / 16) {
                fail(-4);
                return;
            }
            // Record i starts at 20 + 16 * i and holds four ints: linkage ID, device ID, device
            // status and scene ID. Record 1, for example, reads from offsets 36, 40, 44 and 48.
            for (int index = 0; index < count; index++) {
                DeviceLinkage linkage = new DeviceLinkage();
                linkage.setLinkageID(AreaUtil.readIntAt(data, 20 + index * 16));
                linkage.setDevID(AreaUtil.readIntAt(data, 24 + index * 16));
                linkage.setDevStatus(AreaUtil.readIntAt(data, 28 + index * 16));
                linkage.setSceneID(AreaUtil.readIntAt(data, 32 + index * 16));
                linkages.add(linkage);
            }
            // Reached only after every record is added, so the callback never sees a partly filled
            // list from this reply.
            fail(0);
        }
    }

    @Override
    public final void onEvent(TaggedValue tv) {
        switch (tv.code) {
            case 22: {
                dealData(((ReceivedData) tv.getValue()).getData());
                break;
            }
        }
    }

    @Override
    public final byte[] buildRequest() {
        return packetBuilder.buildQueryLog(password, machineNo);
    }

    @Override
    public final void onSuccess() {
        callback.onSuccess(linkages);
    }
}
