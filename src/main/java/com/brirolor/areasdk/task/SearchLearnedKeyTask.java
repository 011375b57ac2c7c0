/*
 * Asks a machine for the ids of its learned keys. One reply with event code 27 is parsed under
 * this object's lock into learnedKeyIds and ends the task with result 0. onSuccess then passes the
 * list to the callback.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.sdk.callback.SearchLearnedKeyCallBack;
import com.brirolor.areasdk.util.AreaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取学习按键码任务<br>
 *
 */
public final class SearchLearnedKeyTask extends BaseTask {

	private SearchLearnedKeyCallBack callback;
	private final String machineNo;
	private final String password;

	public SearchLearnedKeyTask(AreaNetClient2 client, String ip, int port, String machineNo, String password,
								long timeout, SearchLearnedKeyCallBack callback) {
		super(client, ip, 7800, timeout, callback);
		this.machineNo = machineNo;
		this.password = password;
		this.callback = callback;
	}

	private List<Integer> learnedKeyIds = new ArrayList<>();

	/**
	 * @param buf 接收到的网络通讯包内容（从包头开始）
	 */
	private void parseLearnedKeyIds(byte[] buf) {
		synchronized (this) {
			// The count at offset 16 uses the same codes as the other searches: -1 ends the task
			// with -2, and other negatives end it with -4.
			int cnt = AreaUtil.readIntAt(buf, 16);
			if (cnt == -1) {
				fail(-2);
				return;
			} else if (cnt < 0) {
				fail(-4);
				return;
			}
			// Ids are ints packed from offset 20, and the bound keeps each one inside buf. A
			// 32-byte reply therefore gives at most three ids, read at 20, 24 and 28.
			for (int i = 0; i < cnt && 24 + i * 4 <= buf.length; i++) {
				int infraredKeyId = AreaUtil.readIntAt(buf, 20 + i * 4);
				learnedKeyIds.add(infraredKeyId);
			}
			fail(0);
		}
	}

	@Override
	public final void onEvent(TaggedValue tv) {
		switch (tv.code) {
			case 27:
				ReceivedData data = (ReceivedData) tv.getValue();
				parseLearnedKeyIds(data.getData());
				break;
			default:
				break;
		}
	}

	@Override
	public final byte[] buildRequest() {
		return packetBuilder.buildQueryDoorLock(machineNo, password);
	}

	@Override
	public final void onSuccess() {
		callback.onSuccess(learnedKeyIds);
	}
}
