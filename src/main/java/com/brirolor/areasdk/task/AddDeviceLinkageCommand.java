/*
 * Asks the host to add a device linkage made of a device id, a device status and a scene id, and
 * turns its state reply into a result code. checkParams rejects a null linkage or a non-positive
 * devID or sceneID before anything is built. buildRequest packs the linkage with
 * buildSetNetworkConfig. A reply with event code 23 is reduced to the int at offset 16 and mapped
 * to a code passed to fail, and onSuccess reports with no value.
 */
package com.brirolor.areasdk.task;

import android.util.Log;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.sdk.bean.DeviceLinkage;
import com.brirolor.areasdk.sdk.callback.AddDeviceLinkageCallBack;
import com.brirolor.areasdk.request.base.LengthCheckedTask;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 设备联动设置（添加）的命令实现
 */
public final class AddDeviceLinkageCommand extends LengthCheckedTask implements EventListener{
	private final String machineNo;
	private final String password;
	private final DeviceLinkage deviceLinkage;
	/**
	 * Also passed to the base constructor; kept here for the typed onSuccess and onFail calls.
	 */
	private AddDeviceLinkageCallBack callBack;

	public AddDeviceLinkageCommand(AreaNetClient2 areaNetClient,String ip, int port,
			String machineNo, String password,
			DeviceLinkage deviceLinkage, long timeOut,
			AddDeviceLinkageCallBack callBack) {
		super(areaNetClient, ip, 7800, timeOut, callBack);
		this.machineNo = machineNo;
		this.password = password;
		this.deviceLinkage = deviceLinkage;
		this.callBack = callBack;
	}

	@Override
	public final byte[] buildRequest() {
		// DeleteDeviceLinkageCommand uses the same builder and passes 2 and a linkage id in the
		// two slots that are 0 here.
		return packetBuilder.buildSetNetworkConfig(password, machineNo, 0,
				0, deviceLinkage.getDevID(), deviceLinkage.getDevStatus(),
				deviceLinkage.getSceneID());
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
		// The checks run only when a callback is present; with a null callback every input passes.
		if (callBack != null) {
			if (deviceLinkage == null) {
				callBack.onFail(-3, "deviceLinkage cannot be null");
				return false;
			}
			int devID = deviceLinkage.getDevID();
			if (devID <= 0) {
				callBack.onFail(-3, "deviceLinkage's devID must > 0");
				return false;
			}
			int sceneID = deviceLinkage.getSceneID();
			if (sceneID <= 0) {
				callBack.onFail(-3, "deviceLinkage's sceneID must > 0");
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
		// Example: state 5 gives fail(-5), while state 7 is logged and gives fail(-4).
		switch (state) {
		case -1:
			fail(-2);
			break;
		case 0:
			fail(0);
			break;
		case 5:
			fail(-5);
			break;
		default:
			Log.e(tag, "dealData: state = " + state);
			fail(-4);
			break;
		}
	}

}
