/*
 * Gathers the device list, which can arrive as several pages on event code 2. Each page goes
 * through the PagedTask helpers: setPageCount records the total, and putPage stores that page's
 * devices. Once isComplete is true, mergePages builds devices and fail(0) ends the task, after
 * which onSuccess hands devices to the callback. dealData holds this object's lock while it
 * parses, so pages that arrive together are not stored at the same time.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.PagedTask;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.callback.SearchDeviceListCallBack;
import com.brirolor.areasdk.util.AreaUtil;
import com.brirolor.areasdk.codec.CharsetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能设备列表查询请求
 *
 */
public final class SearchDeviceListRequest extends PagedTask<Device> {
    private final String password;
    private final String machineNo;
    /**
     * Stays null until every page has come in and mergePages has filled it.
     */
    private List<Device> devices;
    private SearchDeviceListCallBack callback;

    public SearchDeviceListRequest(AreaNetClient2 client, String ip, int port, String machineNo,
            String password, long timeout, SearchDeviceListCallBack callback) {
        super(client, ip, 7800, timeout, callback);
        this.machineNo = machineNo;
        this.password = password;
        this.callback = callback;
    }

    private void dealData(byte[] data) {
        synchronized (SearchDeviceListRequest.this) {
            // Page total and page number are little-endian shorts at bytes 20 and 22. For example,
            // bytes 0x03, 0x00 give 3. The cast to short drops the sign bits that the unmasked
            // high byte brings in.
            short pageCount = (short) ((data[20] & 0xFF) | data[21] << 8);
            short pageIndex = (short) ((data[22] & 0xFF) | data[23] << 8);
            // A page number of 0, a negative one, or one above the total is dropped with no error,
            // and the task keeps waiting.
            if (pageCount < pageIndex || pageIndex <= 0) {
                return;
            }
            // The device count on this page is the int at byte 24. Only a negative count ends the
            // task with -4.
            int num = AreaUtil.readIntAt(data, 16 + 8);
            if (num < 0) {
                fail(-4);
                return;
            }
            // A count larger than the records actually present is cut down rather than rejected.
            // For example, a 92-byte page holds (92 - 28) / 32 = 2 records, so a count of 5 reads
            // only 2.
            int available = Math.max(0, (data.length - 28) / 32);
            if (num > available) {
                num = available;
            }
            // Set from every accepted page, so the latest page's total is the one in effect.
            setPageCount(pageCount);
            List<Device> subList = new ArrayList<Device>();
            for (int i = 0; i < num; i++) {
                // Record i is 32 bytes from 28 + 32 * i. It holds device ID, unit code and type as
                // ints at +0, +4 and +8, a 16-byte name at +12 decoded with the charset for
                // machineNo and trimmed, and little-endian shorts for room ID at +28 and status at
                // +30.
                int baseIndex = 16 + 8 + 4 + i * 32;
                // A record that throws while being read is printed and left out, and the rest of
                // the page is still stored.
                try {
                    int devType = AreaUtil.readIntAt(data, baseIndex + 8);
                    Device device = new Device();
                    device.setDevID(AreaUtil.readIntAt(data, baseIndex));
                    device.setUnitCode(AreaUtil.readIntAt(data, baseIndex + 4));
                    device.setDevType(devType);
                    device.setName(new String(data, baseIndex + 12, 16, CharsetUtil.charsetFor(machineNo)).trim());
                    device.setRoomID((short) ((data[baseIndex + 28] & 0xFF) | (data[baseIndex + 29] << 8)));
                    device.setStatus((short) ((data[baseIndex + 30] & 0xFF) | (data[baseIndex + 31] << 8)));
                    subList.add(device);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The page is stored under its page number even when it is empty. Completion is
            // checked after each page.
            putPage(pageIndex, subList);
            if (isComplete()) {
                devices = mergePages();
                fail(0);
            }
        }
    }

    @Override
    public final void onEvent(TaggedValue tv) {
        switch (tv.code) {
            case 2: {
                dealData(((ReceivedData) tv.getValue()).getData());
                break;
            }
        }
    }

    @Override
    public final byte[] buildRequest() {
        // Sends a device query with 2 and 0 as its mode arguments and a null final argument.
        return packetBuilder.buildGetDevice(password, 2, 0, machineNo, null);
    }

    @Override
    public final void onSuccess() {
        callback.onSuccess(devices);
    }
}
