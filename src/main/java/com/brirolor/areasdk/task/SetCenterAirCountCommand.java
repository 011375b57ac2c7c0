/*
 * Sends a device id and a count through buildSetCardMode and reports the host's state reply.
 * checkParams requires both to be positive. A reply with event code 45 is reduced to the int at
 * offset 16: -1 gives fail(-2), 0 gives fail(0), 2 gives fail(-17) and anything else gives
 * fail(-4).
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.sdk.callback.SetCenterAirCountCallBack;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 设置中央空调数量的命令实现
 */
public final class SetCenterAirCountCommand extends BaseTask implements EventListener{
	private final String machineNo;
	private final String password;
	private final int deviceId;
	private final int count;
	private final SetCenterAirCountCallBack callBack;

	public SetCenterAirCountCommand(AreaNetClient2 areaNetClient,String ip, int port,
			String machineNo, String password, int deviceId, int count,
			long timeOut, SetCenterAirCountCallBack callBack) {
		super(areaNetClient, ip, 7800, timeOut, callBack);
		this.machineNo = machineNo;
		this.password = password;
		this.deviceId = deviceId;
		this.count = count;
		this.callBack = callBack;
	}

	@Override
	public final byte[] buildRequest() {
		// The argument order matches SetCenterAirAddressCommand, with the machine number before
		// the password.
		return packetBuilder.buildSetCardMode(machineNo, password,
				deviceId, count);
	}

	@Override
	public final void onEvent(TaggedValue message) {
		switch (message.code) {
		case 45:
			dealWithRes(((ReceivedData) message.getValue()).getData());
			break;
		}
	}

	@Override
	protected final boolean checkParams() {
		// With no callback both checks are skipped, so zero or negative values are sent.
		if (callBack != null) {
			if (deviceId <= 0) {
				callBack.onFail(-3, "deviceID cannot <= 0 ");
				return false;
			}
			if (count <= 0) {
				callBack.onFail(-3, "count cannot <= 0 ");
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
		// Example: state 2 gives -17, while state 1 or 3 falls to the default and gives -4.
		switch (state) {
		case -1:
			fail(-2);
			break;
		case 0:
			fail(0);
			break;
		case 2:
			fail(-17);
			break;
		default:
			fail(-4);
			break;
		}
	}

}
