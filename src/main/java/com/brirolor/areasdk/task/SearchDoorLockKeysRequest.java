/*
 * Fetches every key of the lock with ID devId, which can come back as several pages on event code
 * 37. dealData keeps only pages for devId with a valid page number that has not been seen before.
 * It appends each page's 24-byte records to keys and calls fail(0) when the page numbered
 * totalPage arrives. onSuccess then passes keys to the callback. Parsing runs while holding this
 * object's lock, which also guards keys and seenPages.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.sdk.bean.DoorLockKey;
import com.brirolor.areasdk.sdk.callback.SearchDoorLockKeysCallBack;
import com.brirolor.areasdk.util.AreaUtil;
import com.brirolor.areasdk.codec.CharsetUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 查询钥匙请求
 *
 */
public final class SearchDoorLockKeysRequest extends BaseTask {
    private final String password;
    private final String machineNo;
    private final int devId;
    /**
     * Collects keys from all accepted pages in arrival order and is what onSuccess hands over.
     */
    private List<DoorLockKey> keys = new ArrayList<DoorLockKey>();
    /**
     * Holds the page numbers already taken, so the same page cannot add its keys twice.
     */
    private final Set<Short> seenPages = new HashSet<>();
    private SearchDoorLockKeysCallBack callback;

    public SearchDoorLockKeysRequest(AreaNetClient2 client, String ip, int port, String machineNo,
            String password, int devId, long timeout, SearchDoorLockKeysCallBack callback) {
        super(client, ip, 7800, timeout, callback);
        this.password = password;
        this.machineNo = machineNo;
        this.devId = devId;
        this.callback = callback;
    }

    private void dealData(byte[] data) {
        synchronized (SearchDoorLockKeysRequest.this) {
            // The device ID at byte 20 is compared with devId, and it is also stamped onto every
            // key built from this page.
            int deviceID = AreaUtil.readIntAt(data, 20);
            if (deviceID != devId) {// 不属于自己要查询的设备的钥匙
                return;
            }
            // Little-endian shorts at bytes 24 and 26 give the page total and page number. For
            // example, bytes 0x02, 0x00 and 0x01, 0x00 mean page 1 of 2.
            short totalPage = (short) ((data[24] & 0xFF) | data[25] << 8);
            short page = (short) ((data[26] & 0xFF) | data[27] << 8);
            // A page number of 0 or below, or one above the total, is ignored without ending the
            // task.
            if (totalPage < page || page <= 0) {
                return;
            }
            // A page that came before, e.g. the answer to a resent request, is not added again.
            if (!seenPages.add(page)) {
                return;
            }
            // A count of -1 at byte 28 ends the task with -2, whatever keys earlier pages added.
            int count = AreaUtil.readIntAt(data, 28);
            if (count == -1) {
                fail(-2);
                return;
            }
            // The count may not exceed the whole 24-byte records after byte 32. For example, an
            // 80-byte page allows (80 - 32) / 24 = 2, so count 3 ends with -4.
            if (count < 0 || count > (data.length - 32) / 24) {
                fail(-4);
                return;
            }
            // Record i starts at 32 + 24 * i, with key ID at +0, key type at +4 and a 16-byte
            // label at +8. So record 1 reads from offsets 56, 60 and 64.
            for (int index = 0; index < count; index++) {
                DoorLockKey key = new DoorLockKey();
                key.setDevID(deviceID);// devId
                key.setKeyID(AreaUtil.readIntAt(data, 32 + index * 24));// key id
                key.setKeyType(AreaUtil.readIntAt(data, 36 + index * 24));
                // If the label cannot be decoded, the key is still added, with its label left
                // unset.
                try {
                    key.setKeyLable(
                            new String(data, 40 + index * 24, 16, CharsetUtil.charsetFor(machineNo)).trim());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                keys.add(key);
            }
            // The task ends when the page numbered totalPage is taken in. For example, with a
            // total of 3, receiving page 3 calls fail(0).
            if (totalPage == page) {
                fail(0);
            }
        }
    }

    @Override
    public final void onEvent(TaggedValue tv) {
        switch (tv.code) {
            case 37: {
                dealData(((ReceivedData) tv.getValue()).getData());
                break;
            }
        }
    }

    @Override
    protected final boolean checkParams() {
        // With a callback set, devId 0 or below is reported with -3 and the query is not sent.
        if (callback != null && devId <= 0) {
            callback.onFail(-3, "devID cannot <= 0");
            return false;
        }
        return super.checkParams();
    }

    @Override
    public final byte[] buildRequest() {
        // The two trailing arguments are fixed at 0.
        return packetBuilder.buildGetDoorKeys(machineNo, password, devId, 0, 0);
    }

    @Override
    public final void onSuccess() {
        callback.onSuccess(keys);
    }
}
