/*
 * Sends a device id with an indoor address and a from address through buildSetPowerSchedule, then
 * reports the host's state reply. checkParams requires a positive device id and non-negative
 * addresses. A reply with event code 46 is reduced to the int at offset 16, where -1 gives
 * fail(-2), 0 gives fail(0) and anything else gives fail(-4).
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.sdk.callback.SetCenterAirAddressCallBack;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 设置中央空调地址的命令实现
 */
public final class SetCenterAirAddressCommand extends BaseTask implements EventListener{
	private final String machineNo;
	private final String password;
	private final int deviceId;
	private final short indoorAddress;
	private final short fromAddress;
	private final SetCenterAirAddressCallBack callBack;

	public SetCenterAirAddressCommand(AreaNetClient2 areaNetClient,String ip, int port,
			String machineNo, String password, int deviceId,
			short indoorAddress, short fromAddress, long timeOut,
			SetCenterAirAddressCallBack callBack) {
		super(areaNetClient, ip, 7800, timeOut, callBack);
		this.machineNo = machineNo;
		this.password = password;
		this.deviceId = deviceId;
		this.indoorAddress = indoorAddress;
		this.fromAddress = fromAddress;
		this.callBack = callBack;
	}

	@Override
	public final byte[] buildRequest() {
		// The machine number comes before the password here, as in SetCenterAirCountCommand and
		// unlike the other commands in this package.
		return packetBuilder.buildSetPowerSchedule(machineNo, password,
				deviceId, indoorAddress, fromAddress);
	}

	@Override
	public final void onEvent(TaggedValue message) {
		switch (message.code) {
		case 46:
			dealWithRes(((ReceivedData) message.getValue()).getData());
			break;
		}
	}

	@Override
	protected final boolean checkParams() {
		if (callBack != null) {
			if (deviceId <= 0) {
				callBack.onFail(-3, "deviceID cannot <= 0 ");
				return false;
			}
			// Zero addresses pass; only negative values are rejected.
			if (indoorAddress < 0) {
				callBack.onFail(-3, "indoorAddress cannot <= 0 ");
				return false;
			}
			if (fromAddress < 0) {
				callBack.onFail(-3, "fromAddress cannot <= 0 ");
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
		switch (state) {
		case -1:
			fail(-2);
			break;
		case 0:
			fail(0);
			break;
		default:
			fail(-4);
			break;
		}
	}

}
