package com.brirolor.areasdk.task;

import android.util.Log;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.sdk.callback.SendKeyCallBack;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 发送学习按键任务
 */
public final class SendKeyTask extends BaseTask implements EventListener {

	private final String machineNo;
	private final String password;
	private final int keyId;

	private SendKeyCallBack callback;

	/**
	 * 发送学习按键任务
	 * @param client 客户端
	 * @param ip ip
	 * @param port 端口
	 * @param machineNo 机身号
	 * @param password 机器密码
	 * @param keyId 键码ID
	 * @param timeout 超时时间
	 * @param callback 回调
	 */
	public SendKeyTask(AreaNetClient2 client, String ip, int port, String machineNo, String password,
					   int keyId, long timeout, SendKeyCallBack callback) {
		super(client, ip, 7800, timeout, callback);
		this.machineNo = machineNo;
		this.password = password;
		this.keyId = keyId;

		this.callback = callback;
	}

	/**
	 * @param buf 接收到的网络通讯包内容（从包头开始）
	 */
	private synchronized void parseSendKeyResult(byte[] buf) {
		// Status int at offset 16: 0 ends the task with result 0, -1 with -2, and anything else is
		// logged and ends with -4.
		int state = AreaUtil.readIntAt(buf, 16);
		switch (state) {
		case 0:
			fail(0);
			break;
		case -1:
			fail(-2);
			break;
		default:
			Log.e(tag, "dealData: state = " + state);
			fail(-4);
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onEvent(TaggedValue tv) {
		switch (tv.code) {
		case 28:
			ReceivedData data = (ReceivedData) tv.getValue();
			parseSendKeyResult(data.getData());
			break;
		default:
			break;
		}
	}

	@Override
	protected final boolean checkParams() {
		// A non-positive keyId is reported as -3 only when a callback exists; without one, the
		// check passes.
		if (callback != null
				&& keyId <= 0) {
			callback.onFail(-3, "keyID cannot <= 0");
			return false;
		}
		return true;
	}

	@Override
	public final byte[] buildRequest() {
		// Only the key id is filled in; the other fields of this request are zero, and the name is
		// " " as in LearnKeyTask (an empty name would write no 16-byte field at all).
		return packetBuilder.buildSetDeviceAttributes(machineNo, password,
				0, keyId,
				" ", 0,
				0, 0,
				0);
	}

	@Override
	public final void onSuccess() {
		callback.onSuccess();
	}
}
