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
	private final String sessionId;
	private final String deviceAddress;

	public DeleteTimedTaskCommand(AreaNetClient2 areaNetClient, String tag,
			int seed, String sessionId, String deviceAddress, int timedTaskId,
			long timeOut, DeleteTimedTaskCallBack callBack) {
		super(areaNetClient, tag, 7800, timeOut, callBack);
		this.sessionId = sessionId;
		this.deviceAddress = deviceAddress;
		this.timedTaskId = timedTaskId;
		this.callBack = callBack;
	}

	@Override
	public final byte[] buildRequest() {
		return packetBuilder.buildSetClock(deviceAddress, timedTaskId, "1", 2,
				0, 0, 0, 0, new byte[4], 0, sessionId);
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
