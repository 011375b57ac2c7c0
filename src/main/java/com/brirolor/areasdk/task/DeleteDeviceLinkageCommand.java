/*
 * Deletes a device linkage by its id through buildSetNetworkConfig with mode 2, where the add
 * command passes 0 and the linkage's fields. checkParams rejects a non-positive id before sending.
 * A reply with event code 23 is reduced to the int at offset 16: -1 gives fail(-2), 4 gives
 * fail(0), and anything else is logged and gives fail(-4).
 */
package com.brirolor.areasdk.task;

import android.util.Log;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.sdk.callback.DeleteDeviceLinkageCallBack;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 设备联动设置（删除）的命令实现
 */
public final class DeleteDeviceLinkageCommand extends BaseTask implements EventListener{
	private final String machineNo;
	private final String password;
	private final int deviceLinkageId;
	private DeleteDeviceLinkageCallBack callBack;

	public DeleteDeviceLinkageCommand(AreaNetClient2 areaNetClient,String ip, int port,
			String machineNo, String password, int deviceLinkageId,
			long timeOut, DeleteDeviceLinkageCallBack callBack) {
		super(areaNetClient, ip, 7800, timeOut, callBack);
		this.machineNo = machineNo;
		this.password = password;
		this.deviceLinkageId = deviceLinkageId;
		this.callBack = callBack;
	}

	@Override
	public final byte[] buildRequest() {
		// The three trailing zeros fill the device id, device status and scene id slots that the
		// add command uses.
		return packetBuilder.buildSetNetworkConfig(password, machineNo, 2,
				deviceLinkageId, 0, 0, 0);
	}

	@Override
	public final void onEvent(TaggedValue message) {
		switch (message.code) {
		case 23:
			dealWithRes(((ReceivedData) message.getValue()).getData());
			break;
		}
	}

	@Override
	protected final boolean checkParams() {
		if (callBack != null) {
			// This check is skipped when no callback was given, so a zero id then reaches
			// buildRequest.
			if (deviceLinkageId <= 0) {
				callBack.onFail(-3, "deviceLinkageID  cannot <= 0");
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
		// The add command listens on the same event code but maps state 0, not 4, to fail(0).
		switch (state) {
		case -1:
			fail(-2);
			break;
		case 4:
			fail(0);
			break;
		default:
			Log.e(tag, "dealData: state = " + state);
			fail(-4);
			break;
		}
	}

}
