/*
 * Sends one timed task to a machine and reports the outcome to an AddTimedTaskCallBack.
 * checkParams validates the task, and buildRequest packs its name, status, hour, minute, second, a
 * weekday byte and scene ID into a set-clock packet. onEvent picks replies with code 12, and
 * handleResponse maps the result integer at byte 16 to a fail code, with 0 for result 0.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.LengthCheckedTask;
import com.brirolor.areasdk.sdk.bean.TimedTask;
import com.brirolor.areasdk.sdk.callback.AddTimedTaskCallBack;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 添加定时任务
 */
public final class AddTimedTaskTask extends LengthCheckedTask implements EventListener {
	private final String machineNo;
	private final String password;
	private final TimedTask timedTask;
	private AddTimedTaskCallBack callBack;

	public AddTimedTaskTask(AreaNetClient2 manager, String ip, int port, String machineNo, String password, TimedTask timedTask, long timeout, AddTimedTaskCallBack callBack) {
		super(manager, ip, 7800, timeout, callBack);
		this.machineNo = machineNo;
		this.password = password;
		this.timedTask = timedTask;
		this.callBack = callBack;
	}

	@Override
	protected final int getMaxLengthOverride() {
		return 36;
	}

	@Override
	protected final boolean checkParams() {
		// The checks run only when a callback is set, so with a null callback checkParams returns
		// true for any input.
		if (this.callBack != null) {
			if (this.timedTask == null) {
				this.callBack.onFail(-3, "timedTask cannot be null");
				return false;
			}

			String taskName = this.timedTask.getTaskName();
			String cyc = this.timedTask.getCyclic();
			int sceneID = this.timedTask.getSceneID();

			// The name is tested first, so a task with both a bad name and a bad cyclic string
			// reports -16, not -3.
			if (!checkLength(this.machineNo, taskName)) {
				this.callBack.onFail(-16, "taskName's bytes length must > 0 and <= " + this.maxLength);
				return false;
			} else if (cyc == null || cyc.length() != 7) {
				this.callBack.onFail(-3, "cyclic.length must be 7");
				return false;
			} else if (sceneID <= 0) {
				this.callBack.onFail(-3, "sceneID cannot <= 0");
				return false;
			}
		}
		return true;
	}

	@Override
	public final byte[] buildRequest() {
		// Appending "0" turns the 7 flags into 8 bits that fill one byte, for example "1000001"
		// becomes "10000010".
		byte cyclic = AreaUtil.parseBinaryByte(timedTask.getCyclic()+"0");

		// Only the first of the four bytes carries the cyclic mask, and the other three are sent
		// as zero.
		final byte[] weeks = new byte[]{
				cyclic,
				0x00,
				0x00,
				0x00
		};

		return packetBuilder.buildSetClock(password, 0, timedTask.getTaskName(), 0, timedTask.getStatus(), timedTask.getH(), timedTask.getM(), timedTask.getS(), weeks, timedTask.getSceneID(), machineNo);
	}

	@Override
	public final void onSuccess() {
		callBack.onSuccess();
	}

	@Override
	public final void onEvent(TaggedValue event) {
		// Only events with code 12 are treated as replies to this task, and other codes are
		// ignored.
		if (event.code == 12) {
			byte[] receiveData = ((ReceivedData) event.getValue()).getData();
			handleResponse(receiveData);
		}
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
