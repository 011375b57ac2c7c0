/*
 * Downloads the machine's device list and room list in one task and returns both to a
 * SearchDeviceAndRoomListCallBack. Replies arrive as paged packets, with code 2 carrying devices
 * and code 3 carrying rooms. Each handler stores pages in its own SparseArray keyed by page index.
 * When a list's stored page count matches the header it is flattened in index order and its done
 * flag set. The task ends with code 0 only once both flags are true, and checkParams clears them
 * so a new run waits for both lists again.
 */
package com.brirolor.areasdk.task;

import android.util.SparseArray;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.codec.CharsetUtil;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.SearchDeviceAndRoomListCallBack;
import com.brirolor.areasdk.util.AreaUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * 查询设备和位置
 */
public final class SearchDeviceAndRoomListTask extends BaseTask {
	/**
	 * Holds the pages of each list keyed by 1-based packet index. Each array is created on the
	 * first accepted page of that list.
	 */
	private SparseArray<List<Device>> devicePages;
	private SparseArray<List<Room>> roomPages;

	private SearchDeviceAndRoomListCallBack callBack;
	private final String machineNo;
	private final String password;

	/**
	 * fail(0) needs both flags, so whichever list finishes second ends the task.
	 */
	private boolean roomsDone = false;
	private boolean devicesDone = false;
    private List<Device> devices;
    private List<Room> rooms;

	public SearchDeviceAndRoomListTask(AreaNetClient2 manager, String ip, int port, String machineNo, String password, long timeout, SearchDeviceAndRoomListCallBack callBack) {
		super(manager, ip, 7800, timeout, callBack);
		this.machineNo = machineNo;
		this.password = password;
		this.callBack = callBack;
	}

	@Override
	public final byte[] buildRequest() {
		return packetBuilder.buildGetDevice(password,0, 0,machineNo,null);
	}

	@Override
	public final void onSuccess() {
		callBack.onSuccess(devices,rooms);
	}

	@Override
	public final void onEvent(TaggedValue event) {
		int code = event.code;
		if (code == 2) {
			byte[] data = ((ReceivedData) event.getValue()).getData();
			handleDeviceResponse(data);
		} else if (code == 3) {
			byte[] data = ((ReceivedData) event.getValue()).getData();
			handleRoomResponse(data);
		}
	}

	@Override
	protected final boolean checkParams() {
		// Resetting here stops flags left over from an earlier run from ending the task after only
		// one list.
		devicesDone=false;
		roomsDone=false;
		return super.checkParams();
	}

	/**
	 * The first copy of a page wins, so a resent page neither replaces its data nor raises the
	 * size that isComplete compares.
	 */
	private static void putPageIfAbsent(SparseArray array, int packetIdx, List list) {
		if (array != null) {
			if (array.get(packetIdx) == null) {
				array.put(packetIdx, list);
			}
		}
	}

	/**
	 * Completion is judged by the number of distinct pages stored: with packetCnt 3, pages 1, 2
	 * and 3 must each be stored once.
	 */
	private static boolean isComplete(SparseArray array, int packetCnt) {
		return array != null && array.size() == packetCnt;
	}




	private void handleDeviceResponse(byte[] receiveData) {
		synchronized (this) {
				// Page count is at bytes 20-21 and page index at 22-23, both little-endian. The
				// device count follows at byte 24, and records start at byte 28.
				short packetCnt = (short) ((receiveData[20] & 0xFF) | (receiveData[21] & 0xFF) << 8);
				short packetIdx = (short) ((receiveData[22] & 0xFF) | (receiveData[23] & 0xFF) << 8);

				System.out.println(tag +"" + packetCnt);
				System.out.println(tag+"" + packetIdx);

				System.out.println(tag + ": device data [ packetCnt " + packetCnt + " packetIdx " + packetIdx);
				// Pages with index 0, a negative index or an index above the count are ignored
				// without ending the task.
				if (packetCnt >= packetIdx && packetIdx > 0) {
				int n = AreaUtil.readIntAt(receiveData, 24);
				System.out.println(tag + ""+ n);

				// Any negative device count, including -1, ends with -4, whereas the room handler
				// maps -1 to -2.
				if (n >= 0) {
					if (devicePages == null) {
						devicePages = new SparseArray<List<Device>>();
					}
					List<Device> deviceList = new ArrayList<Device>();
					for (int i = 0; i < n; i++) {
						// Records are 32 bytes: ID at 0, unitCode at 4, type at 8, a 16-byte name
						// at 12, room ID at 28-29 and status at 30-31. Record 1 starts at 28 + 32
						// = 60.
						final int startIndex = 28 + i * 32;
						if (startIndex + 32 > receiveData.length) {
							break;
						}

						// A record that fails to parse is skipped, and the rest of the page is
						// still read.
						try {
							int typeNumberNew = AreaUtil.readIntAt(receiveData, startIndex + 8);
							final Device dev = new Device();

							int devId = AreaUtil.readIntAt(receiveData,startIndex);
							dev.setDevID(devId);
							int unitCode =  AreaUtil.readIntAt(receiveData, startIndex + 4);
							dev.setUnitCode(unitCode);
							dev.setDevType(typeNumberNew);
							// The name is decoded with the charset chosen for this machine. trim
							// also strips NUL padding, since it removes every leading and trailing
							// character up to U+0020.
							String devName = new String(receiveData,startIndex + 12, 16, CharsetUtil.charsetFor(machineNo)).trim();
							dev.setName(devName);
							short orgID = (short) ((receiveData[startIndex+28] & 0xFF) | (receiveData[startIndex+29] & 0xFF) << 8);
							dev.setRoomID(orgID);

							final short ctrlStatus = (short) ((receiveData[startIndex+30] & 0xFF) | (receiveData[startIndex+31] & 0xFF) << 8);
							dev.setStatus(ctrlStatus);
							System.out.println(tag + ": 收到局域网设备，解析后: " + dev);
							deviceList.add(dev);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}


					// A page with zero devices is still stored, so it counts toward completion.
					putPageIfAbsent(devicePages, packetIdx, deviceList);
					if (isComplete(devicePages, packetCnt)) {
						devices = collectDevices();
						devicesDone=true;
						//上面两个接口请求都回调，才返回结果
						if (roomsDone) {
							fail(0);
						}
					}
				} else {
					fail(-4);
				}
			}
		}
	}

	private void handleRoomResponse(byte[] receiveData) {
		synchronized (this) {
				short packetCnt = (short) ((receiveData[20] & 0xFF) | (receiveData[21] & 0xFF) << 8);
				short packetIdx = (short) ((receiveData[22] & 0xFF) | (receiveData[23] & 0xFF) << 8);

				if (packetCnt >= packetIdx && packetIdx > 0) {
				// The room count is at byte 24: -1 ends with -2 and other negatives with -4, and
				// both return before any page is stored.
				int n = AreaUtil.readIntAt(receiveData, 24);
				if (n == -1) {
					fail(-2);
					return;
				} else if (n < 0) {
					fail(-4);
					return;
				}

				if (roomPages == null) {
					roomPages = new SparseArray<List<Room>>();
				}

				List<Room> roomList = new ArrayList<Room>();

				for (int i = 0; i < n; i++) {
					try {
						// Room records are 20 bytes from a base of 24, with the ID read at base+4
						// and the 16-byte name at base+8. Record 0 therefore covers bytes 28-47,
						// and the bounds test adds 24 to allow for that 4-byte shift.
						final int startIndex = 24 + i * 20;
						if (startIndex + 24 > receiveData.length) {
							break;
						}
						final Room room = new Room();
						int roomID = AreaUtil.readIntAt(receiveData,startIndex + 4);
						room.setRoomID(roomID);

						String roomName = new String(receiveData,startIndex + 8, 16, CharsetUtil.charsetFor(machineNo)).trim();
						room.setRoomName(roomName);
						System.out.println(""+room.getRoomName());
						roomList.add(room);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				putPageIfAbsent(roomPages, packetIdx, roomList);
				if (isComplete(roomPages, packetCnt)) {
					rooms = collectRooms();
					roomsDone=true;
					if (devicesDone) {
						fail(0);
					}
				}
			}
		}
	}

	/**
	 * Joins pages in index order from 1 to size, matching the 1-based indices that the handler
	 * accepts.
	 */
	private List<Device> collectDevices() {
		List<Device> devices = new ArrayList<Device>();
		final int pageCount = devicePages.size();
		for (int i = 1; i <= pageCount; i++) {
			devices.addAll(devicePages.get(i));
		}
		return devices;
	}

	private List<Room> collectRooms() {
		List<Room> rooms = new ArrayList<Room>();
		final int pageCount = roomPages.size();
		for (int i = 1; i <= pageCount; i++) {
			rooms.addAll(roomPages.get(i));
		}
		return rooms;
	}

}
