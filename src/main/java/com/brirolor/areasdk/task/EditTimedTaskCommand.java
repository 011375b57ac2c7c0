/*
 * Rewrites a timed task, meaning its name, status, time of day, cyclic pattern and scene, through
 * buildSetClock with mode 1. DeleteTimedTaskCommand uses mode 2 with the same reply code 12.
 * checkParams requires a task, a name within the length limit, a 7-character cyclic string and a
 * positive scene id. buildRequest packs the cyclic string into the first of four bytes, and the
 * reply's int at offset 16 is mapped to a code for fail.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.sdk.bean.TimedTask;
import com.brirolor.areasdk.sdk.callback.EditTimedTaskCallBack;
import com.brirolor.areasdk.request.base.LengthCheckedTask;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 编辑定时任务的命令实现
 */
public final class EditTimedTaskCommand extends LengthCheckedTask implements
		EventListener {
	private final String machineNo;
	private final String password;
	private final TimedTask timedTask;
	private EditTimedTaskCallBack callBack;

	public EditTimedTaskCommand(AreaNetClient2 areaNetClient, String ip,
			int port, String machineNo, String password,
			TimedTask timedTask, long timeOut, EditTimedTaskCallBack callBack) {
		super(areaNetClient, ip, 7800, timeOut, callBack);
		this.machineNo = machineNo;
		this.password = password;
		this.timedTask = timedTask;
		this.callBack = callBack;
	}

	@Override
	public final byte[] buildRequest() {
		// 填充cyclic
		byte[] cyclics = new byte[4];
		// Appending "0" makes 8 characters, one per bit from bit 7 down; for example "1111100"
		// becomes "11111000". SearchTimedTaskCommand reverses this by dropping the last bit.
		String cyclicStr = timedTask.getCyclic() + "0";
		// Only byte 0 is filled; bytes 1 to 3 of cyclics stay zero.
		cyclics[0] = AreaUtil.parseBinaryByte(cyclicStr);
		String taskName = timedTask.getTaskName();
		return packetBuilder.buildSetClock(password, timedTask.getTaskId(),
				taskName, 1, timedTask.getStatus(), timedTask.getH(),
				timedTask.getM(), timedTask.getS(), cyclics,
				timedTask.getSceneID(), machineNo);
	}

	@Override
	public final void onEvent(TaggedValue message) {
		switch (message.code) {
		case 12:
			dealWithRes(((ReceivedData) message.getValue()).getData());
			break;
		}
	}

	@Override
	protected final boolean checkParams() {
		if (callBack != null) {
			if (timedTask == null) {
				callBack.onFail(-3, "timedTask cannot be null");
				return false;
			}
			String cyclic = timedTask.getCyclic();
			int sceneID = timedTask.getSceneID();
			String taskName = timedTask.getTaskName();
			if (!checkLength(machineNo, taskName)) {
				callBack.onFail(-16, "taskName's bytes length must > 0 and <= " + maxLength);
				return false;
			}
			// Only the length is checked, so characters other than 0 and 1 reach parseBinaryByte
			// unchanged.
			if (cyclic == null || cyclic.length() != 7) {
				callBack.onFail(-3, "cyclic.length must be 7");
				return false;
			}
			if (sceneID <= 0) {
				callBack.onFail(-3, "sceneID cannot <= 0");
				return false;
			}
		}
		return true;
	}

	@Override
	protected final int getMaxLengthOverride() {
		// 36 matches the 36-byte name field that SearchTimedTaskCommand decodes for each task.
		return 36;
	}

	@Override
	public final void onSuccess() {
		callBack.onSuccess();
	}

	private synchronized void dealWithRes(byte[] res) {
		int state = AreaUtil.readIntAt(res, 16);
		// States 0 and 2 both give fail(0), 1 and 3 both give fail(-4), and -1 gives fail(-2); any
		// other state triggers no call.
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
		case 2:
			fail(0);
			break;
		case 3:
			fail(-4);
			break;
		}
	}

}
