/*
 * Renames a scene on the machine and reports the result to an EditSceneCallBack. buildRequest
 * sends a rename-object packet with a fixed 0x01 argument, the scene ID and the new name, onEvent
 * takes replies with code 11, and handleResponse turns the result at byte 16 into a fail code.
 * Unlike the sibling tasks, result 2 ends this task with code 0.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.LengthCheckedTask;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.callback.EditSceneCallBack;
import com.brirolor.areasdk.util.AreaUtil;

public final class EditSceneTask extends LengthCheckedTask implements EventListener {
	private EditSceneCallBack callBack;
	private final Scene scene;
	private final String machineNo;
	private final String password;

	public EditSceneTask(AreaNetClient2 manager, String ip, int port, String machineNo, String password, Scene scene, long timeout, EditSceneCallBack callBack) {
		super(manager, ip, 7800, timeout, callBack);
		this.machineNo = machineNo;
		this.scene = scene;
		this.password = password;
		this.callBack = callBack;
	}



	@Override
	public final byte[] buildRequest() {
		return packetBuilder.buildRenameObject(machineNo, password, 0x01, scene.getSceneID(),  scene.getName());
	}

	@Override
	public final void onEvent(TaggedValue event) {
		final int code = event.code;
		if (code == 11) {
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
			// A null scene is caught before any getter is called, so the later checks can read
			// scene safely.
			if (scene == null) {
				callBack.onFail(-3, "room cannot be null");
				return false;
			}

			String roomName = scene.getName();

			// The ID check runs before the name check, so a scene with both a bad ID and a bad
			// name reports -3.
			if (this.scene.getSceneID() <= 0) {
				callBack.onFail(-3, "sceneID cannot <= 0");
				return false;
			}

			// Fails with -16 when checkLength rejects the name, which the message states as empty
			// or too long in bytes.
			if (!checkLength(machineNo, roomName)) {
				callBack.onFail(-16, "sceneName's bytes length must > 0 and <= " + maxLength);
				return false;
			}
		}
		return true;
	}

	private synchronized void handleResponse(byte[] receiveData) {
		// Result 2 ends with code 0, 3 with -4 and -1 with -2. Results 0 and 1 are not handled
		// here and leave the task open.
		final int res = AreaUtil.readIntAt(receiveData, 16);
		
			switch (res) {
		
	
			case -1:
				fail(-2);
				break;
			case 2:
				//编辑场景成功
				fail(0);
				break;
			case 3: //编辑场景失败
				fail(-4);
				break;
		}
	}

}
