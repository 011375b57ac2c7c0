/*
 * Sends a control value to one device, addressed by device id and unit code, and reports the
 * device status from the reply. Each buildRequest draws a new tag from
 * UdpPacketBuilder.nextTimeSeed and stores it in requestTag. Replies with event code 20 are
 * matched against that tag, so only the answer to the latest request built is acted on. The status
 * read from a matching reply is mapped to a code for fail, and onSuccess passes the stored status
 * to the callback.
 */
package com.brirolor.areasdk.task;

import android.util.Log;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.protocol.UdpPacketBuilder;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 控制设备命令实现
 */
public final class ControlDeviceCommand extends BaseTask implements EventListener{
	private int status;
	/**
	 * Replaced on every buildRequest call, so rebuilding the request makes replies to the previous
	 * one no longer match.
	 */
	private int requestTag;
	private final String machineNo;
	private final String password;
	private final int deviceId;
	private final int unitCode;
	private int controlValue;
	private ControlDeviceCallBack callBack;

	public ControlDeviceCommand(AreaNetClient2 areaNetClient, String ip,
			int port, String machineNo, String password, int deviceId,
			int unitCode, int controlValue, long timeOut,
			ControlDeviceCallBack callBack) {
		super(areaNetClient, ip, 7800, timeOut, callBack);
		this.machineNo = machineNo;
		this.password = password;
		this.deviceId = deviceId;
		this.unitCode = unitCode;
		this.controlValue = controlValue;
		this.callBack = callBack;
	}

	@Override
	public final byte[] buildRequest() {
		requestTag = UdpPacketBuilder.nextTimeSeed();
		Log.d(tag, "sendUdpData: tag=" + requestTag);
		// The same tag fills two arguments of the control packet.
		return packetBuilder.buildControlDevice(password, deviceId,
				unitCode, machineNo, controlValue, requestTag, requestTag);
	}

	@Override
	public final void onEvent(TaggedValue message) {
		switch (message.code) {
		case 20:
			dealWithRes(((ReceivedData) message.getValue()).getData());
			break;
		}
	}

	@Override
	protected final boolean checkParams() {
		if (callBack != null) {
			// Only a request where both ids are non-positive is rejected; device id 0 with unit
			// code 5 passes.
			if (deviceId <= 0 && unitCode <= 0) {
				callBack.onFail(-3, "devID or unitCode cannot <= 0");
				return false;
			}
		}
		return true;
	}

	@Override
	public final void onSuccess() {
		callBack.onSuccess(status);
	}

	private synchronized void dealWithRes(byte[] res) {
		// Reads the reply's tag at offset 12, device id at 20 and status at 28; the device id is
		// only logged.
		int responseTag = AreaUtil.readIntAt(res, 12);
		int devID = AreaUtil.readIntAt(res, 20);
		status = AreaUtil.readIntAt(res, 28);
		Log.d(tag, "dealRespondData: tag=" + responseTag);
		Log.d(tag, "dealRespondData: devID=" + devID);
		Log.d(tag, "dealRespondData: status=" + status);
		// 只处理与本次请求tag相同的响应
		if (responseTag == requestTag) {
			// States -4 to -1 map to -18, -2, -7 and -6. Any other status, including 0 and
			// positives, gives fail(0) and stays in status for onSuccess.
			switch (status) {
			case -4:
				fail(-18);
				break;
			case -3:
				fail(-2);
				break;
			case -2:
				fail(-7);
				break;
			case -1:
				fail(-6);
				break;
			default:
				fail(0);
				break;
			}
		}
	}

}
