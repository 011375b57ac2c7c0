/*
 * Updates a device's name, room, type and ids on the host through buildSetUserInfo with mode 1.
 * DeleteDeviceCommand sends the same builder with mode 2 and listens on the same event code 6.
 * checkParams checks, in order, the device, its ids, the byte length of its name via checkLength,
 * its room and its type, and stops at the first failure. That failure is reported with code -3, or
 * with -16 for the name. The reply's int at offset 16 is mapped to a code for fail.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.callback.EditDeviceCallBack;
import com.brirolor.areasdk.request.base.LengthCheckedTask;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 编辑设备的命令实现
 */
public final class EditDeviceCommand extends LengthCheckedTask implements EventListener{
	private final String machineNo;
	private final String password;
	private final Device device;
	private EditDeviceCallBack callBack;

	public EditDeviceCommand(AreaNetClient2 areaNetClient,String ip, int port,
			String machineNo, String password, Device device,
			long timeOut, EditDeviceCallBack callBack) {
		super(areaNetClient, ip, 7800, timeOut, callBack);
		this.machineNo = machineNo;
		this.password = password;
		this.device = device;
		this.callBack = callBack;
	}

	@Override
	public final byte[] buildRequest() {
		return packetBuilder.buildSetUserInfo(password, 1,
				device.getName(), device.getRoomID(), machineNo,
				device.getDevID(), device.getUnitCode(), device.getDevType());
	}

	@Override
	public final void onEvent(TaggedValue message) {
		switch (message.code) {
		case 6:
			dealWithRes(((ReceivedData) message.getValue()).getData());
			break;
		}
	}

	@Override
	protected final boolean checkParams() {
		if (callBack != null) {
			if (device == null) {
				callBack.onFail(-3, "device cannot be null");
				return false;
			}
			String name = device.getName();
			int devID = device.getDevID();
			short roomID = device.getRoomID();
			int unitCode = device.getUnitCode();
			int devType = device.getDevType();
			// Unlike the delete command, negative ids pass here; only both being exactly zero is
			// rejected.
			if (devID == 0 && unitCode == 0) {
				callBack.onFail(-3, "devID or unitCode cannot be zero");
				return false;
			}
			// checkLength receives the machine number along with the name; maxLength in the
			// message is inherited from LengthCheckedTask.
			if (!checkLength(machineNo, name)) {
				callBack.onFail(-16, "deviceName's bytes length must > 0 and <= " + maxLength);
				return false;
			}
			// roomID is a short, so only an exact zero is rejected and negative values pass.
			if (roomID == 0) {
				callBack.onFail(-3, "roomID cannot be zero");
				return false;
			}
			if (devType == 0) {
				callBack.onFail(-3, "devType cannot be zero");
				return false;
			}
		}
		return true;
	}

	@Override
	public final void onSuccess() {
		callBack.onSuccess();
	}

	private synchronized void dealWithRes(byte[] res) {
		int state = AreaUtil.readIntAt(res, 16);
		// Same mapping as the delete command: -1, 0 and 1 give fail(-2), fail(0) and fail(-4), and
		// any other state triggers no call.
		switch (state) {
		case -1:
			fail(-2);
			break;
		case 0:
			fail(0);
			break;
		case 1:
			fail(-4);
			break;
		}

	}
	
}
