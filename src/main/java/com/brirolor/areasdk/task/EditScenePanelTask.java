/*
 * Sends a scene-panel request that pairs a device ID with a scene ID, and reports the result to an
 * EditScenePanelCallBack. buildRequest passes password, machineNo, deviceId and sceneId to the
 * packet builder, onEvent takes replies with code 47, and handleResponse maps the result at byte
 * 16 to a fail code. checkParams rejects zero IDs only when a callback is present.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.LengthCheckedTask;
import com.brirolor.areasdk.sdk.callback.EditScenePanelCallBack;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 这其实不是编辑场景，是用于情景面板
 */
public final class EditScenePanelTask extends LengthCheckedTask implements EventListener {
	private EditScenePanelCallBack callBack;
	private final String machineNo;
	private final String password;
	private final int deviceId;
	private final int sceneId;

	public EditScenePanelTask(AreaNetClient2 manager, String ip, int port, String machineNo, String password, int deviceId, int sceneId, long timeout, EditScenePanelCallBack callBack) {
		super(manager, ip, 7800, timeout, callBack);
		this.machineNo = machineNo;
		this.password = password;
		this.deviceId = deviceId;
		this.sceneId = sceneId;
		this.callBack = callBack;
	}

	@Override
	public final byte[] buildRequest() {
		return packetBuilder.buildQueryRecordPagedIndex(password, machineNo, deviceId, sceneId);
	}


	@Override
	public final void onEvent(TaggedValue event) {
		final int code = event.code;
		if (code == 47) {
			final byte[] data = ((ReceivedData) event.getValue()).getData();
			handleResponse(data);
		}
	}

	@Override
	public final void onSuccess() {
		callBack.onSuccess();
	}
	@Override
	protected final boolean checkParams() {
		if (callBack != null) {
			// Only zero is rejected, so a negative deviceId or sceneId passes this check. The
			// deviceId is tested first, so when both IDs are zero the device message is reported.
			if (this.deviceId == 0) {
				this.callBack.onFail(-3, "deviceID cannot be null");
				return false;
			} else if (this.sceneId == 0) {
				this.callBack.onFail(-3, "sceneID cannot be null");
				return false;
			}
		}
		return true;
	}

	private synchronized void handleResponse(byte[] receiveData) {
		// Result 0 ends with code 0, 1 with -4 and -1 with -2; any other value is ignored and the
		// task stays open.
		final int res = AreaUtil.readIntAt(receiveData, 16);
		switch (res) {
			case 0:
				fail(0);
				break;
			case 1:
				fail(-4);
				break;
			case -1:
				fail(-2);
				break;
		}
	}

}
