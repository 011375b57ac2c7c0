/*
 * Removes a timed task by its id through buildSetClock with mode 2, the same builder and reply
 * code 12 that EditTimedTaskCommand uses with mode 1. checkParams rejects a non-positive id, and
 * the reply's int at offset 16 is mapped to a code for fail.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.sdk.callback.DeleteTimedTaskCallBack;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 删除定时任务的命令实现
 * 跟定时任务的编辑功能共用同一个请求，区别是相关字段填充不一样
 */
public final class DeleteTimedTaskCommand extends BaseTask implements EventListener{
	private DeleteTimedTaskCallBack callBack;
	private final int timedTaskId;
	private final String machineNo;
	private final String password;

	public DeleteTimedTaskCommand(AreaNetClient2 areaNetClient, String ip,
			int port, String machineNo, String password, int timedTaskId,
			long timeOut, DeleteTimedTaskCallBack callBack) {
		super(areaNetClient, ip, 7800, timeOut, callBack);
		this.machineNo = machineNo;
		this.password = password;
		this.timedTaskId = timedTaskId;
		this.callBack = callBack;
	}

	@Override
	public final byte[] buildRequest() {
		// Only the id, the mode and the machine number carry data here. The name "1", the zero
		// times and scene, and the zero-filled 4-byte cyclic array fill the remaining slots.
		return packetBuilder.buildSetClock(password, timedTaskId, "1", 2,
				0, 0, 0, 0, new byte[4], 0, machineNo);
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
			if (timedTaskId <= 0) {
				callBack.onFail(-3, "timedTaskID  cannot <= 0");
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
		// States -1, 4 and 5 give fail(-2), fail(0) and fail(-4); any other state triggers no call
		// here.
		switch (state) {
		case -1:
			fail(-2);
			break;
		case 4:
			fail(0);
			break;
		case 5:
			fail(-4);
			break;
		}
	}

}
