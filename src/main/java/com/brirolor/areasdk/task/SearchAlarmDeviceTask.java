/*
 * Fetches the alarm device list from a machine and returns it to a SearchAlarmDeviceCallBack. The
 * machine number selects one of two reply formats: for machines matched by isNotEPrefixed one
 * packet holds a count at byte 16 and 16-byte records from byte 20, while other machines reply in
 * pages that carry a page count and index and are gathered through putPage, isComplete and
 * mergePages. Replies arrive through onEvent with code 8 and are parsed under the task's lock, and
 * alarmDevices is the list that onSuccess hands over.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.PagedTask;
import com.brirolor.areasdk.sdk.bean.AlarmDevice;
import com.brirolor.areasdk.sdk.callback.SearchAlarmDeviceCallBack;
import com.brirolor.areasdk.util.AreaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询布防信息
 */
public final class SearchAlarmDeviceTask extends PagedTask<AlarmDevice> {
	private SearchAlarmDeviceCallBack callBack;
	private final String machineNo;
	private final String password;
	/**
	 * Filled in place by the single-packet format and replaced by the merged list in the paged
	 * format, and onSuccess passes this reference to the callback.
	 */
	private List<AlarmDevice> alarmDevices =new ArrayList<AlarmDevice> ();

	public SearchAlarmDeviceTask(AreaNetClient2 manager, String ip, int port, String machineNo, String password, long timeout, SearchAlarmDeviceCallBack callBack) {
		super(manager, ip, 7800, timeout, callBack);
		this.machineNo = machineNo;
		this.password = password;
			this.callBack = callBack;
		}


	@Override
	public final byte[] buildRequest() {
		// The request choice mirrors handleResponse: the paged query goes to machines not matched
		// by isNotEPrefixed, and the plain query to the rest.
		if (!AreaUtil.isNotEPrefixed(machineNo)) {
			return packetBuilder.buildQueryRecordPaged(machineNo, password, 0);
		} else {
			return packetBuilder.buildQueryRecord(machineNo, password);
		}
	}

	@Override
	public final void onSuccess() {
		callBack.onSuccess(alarmDevices);
	}

	@Override
	public final void onEvent(TaggedValue event) {
		if (event.code == 8) {
			byte[] receiveData = ((ReceivedData) event.getValue()).getData();
			handleResponse(receiveData);
		}
	}

	    private void handleResponse(byte[] receiveData) {
        synchronized (this) {
            if (AreaUtil.isNotEPrefixed(machineNo)) {
                //非E版
                int res = AreaUtil.readIntAt(receiveData, 16);
                // The result integer doubles as the record count: -1 ends with -2, -2 with -10,
                // any value of 0 or more is the number of records, and other negatives end with
                // -4.
                if (res == -1) {
                    fail(-2);
                } else if (res == -2) {
                    fail(-10);
                } else if (res >= 0) {
                    if (alarmDevices != null) {
                        // Clearing first means a repeated reply replaces the list rather than
                        // appending to it.
                        alarmDevices.clear();
                    }
                    for (int i = 0; i < res; i++) {
                        // Each record is 16 bytes after a 20-byte header, so record 2 starts at 20
                        // + 2*16 = 52. The loop stops at the first record that would run past the
                        // packet, so a short packet yields fewer devices than the count.
                        final int startIndex = 20 + i * 16;
                        if (startIndex + 16 > receiveData.length) {
                            break;
                        }
                        final AlarmDevice device = new AlarmDevice();
                        // Each record holds four ints: devID, intoDelay, alarmDelay and alarmType
                        // at offsets 0, 4, 8 and 12.
                        int devID = AreaUtil.readIntAt(receiveData, startIndex);
                        device.setDevID(devID);
                        int intoDelay = AreaUtil.readIntAt(receiveData, startIndex + 4);
                        device.setIntoDelay(intoDelay);
                        int alarmDelay = AreaUtil.readIntAt(receiveData, startIndex + 8);
                        device.setAlarmDelay(alarmDelay);
                        int alarmType = AreaUtil.readIntAt(receiveData, startIndex + 12);
                        device.setAlarmType(alarmType);

                        alarmDevices.add(device);
                    }
                    // A count of zero still ends with code 0 and an empty list.
                    fail(0);
                } else {
                    fail(-4);
                }
            } else {
                //E版
                short packetCnt = (short) ((receiveData[16] & 0xFF) | (receiveData[17] & 0xFF) << 8);
                // Page count (bytes 16-17) and page index (bytes 18-19) are little-endian 16-bit
                // values. The record count follows at byte 20, and records start at byte 24.
                short packetIdx = (short) ((receiveData[18] & 0xFF) | (receiveData[19] & 0xFF) << 8);
                int n = AreaUtil.readIntAt(receiveData, 20);
                // The error mapping matches the single-packet format, so a negative count never
                // reaches the page store.
                if (n == -1) {
                    fail(-2);
                } else if (n == -2) {
                    fail(-10);
                } else if (n < 0) {
                    fail(-4);
                } else if (packetCnt >= packetIdx && packetIdx > 0) {
                    // The expected page count is set from the header of each accepted page.
                    setPageCount(packetCnt);
                    List<AlarmDevice> alarmDeviceList = new ArrayList<AlarmDevice>();
                    for (int i = 0; i < n; i++) {
                        final int startIndex = 24 + i * 16;
                        if (startIndex + 16 > receiveData.length) {
                            break;
                        }
                        final AlarmDevice device = new AlarmDevice();
                        int devID = AreaUtil.readIntAt(receiveData, startIndex);
                        device.setDevID(devID);
                        int intoDelay = AreaUtil.readIntAt(receiveData, startIndex + 4);
                        device.setIntoDelay(intoDelay);
                        int alarmDelay = AreaUtil.readIntAt(receiveData, startIndex + 8);
                        device.setAlarmDelay(alarmDelay);
                        int alarmType = AreaUtil.readIntAt(receiveData, startIndex + 12);
                        device.setAlarmType(alarmType);

                        alarmDeviceList.add(device);
                    }
                    // Pages are stored by index, and fail(0) is called only after isComplete
                    // returns true, once mergePages has built the final list.
                    putPage(packetIdx, alarmDeviceList);
                    if (isComplete()) {
                        alarmDevices = mergePages();
                        fail(0);
                    }
                }

            }
        }
    }
	
}
