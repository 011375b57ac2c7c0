/*
 * Asks a networked machine for its version text and hands it to the callback. onEvent parses only
 * event code 33: it stores the decoded string in version, then ends the task with result 0.
 * onSuccess later passes that stored value on, so it stays null if no reply was parsed.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.codec.CharsetUtil;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.sdk.callback.GetVersionCallBack;

/**
 * 获取组网机器版本信息任务
 */
public final class GetVersionTask extends BaseTask implements EventListener {

	private final String machineNo;
	private final String password;
	private String version;

	private GetVersionCallBack callback;

	/**
	 * 获取组网机器版本信息任务
	 * @param client 客户端
	 * @param ip ip地址
	 * @param port 端口
	 * @param machineNo 组网机身号
	 * @param password 机器密码
	 * @param timeout 超时时间
	 * @param callback 回调
	 */
	public GetVersionTask(AreaNetClient2 client, String ip, int port,
						  String machineNo, String password,
						  long timeout, GetVersionCallBack callback) {
		super(client, ip, 7800, timeout, callback);
		this.machineNo = machineNo;
		this.password = password;
		this.callback = callback;
	}

	/**
	 * @param buf 接收到的网络通讯包内容（从包头开始）
	 */
	private synchronized void parseVersion(byte[] buf) {
		try {
			// The version fills the 32 bytes at offsets 16 to 47 and is decoded with the charset
			// chosen for machineNo; trim strips the padding. A reply shorter than 48 bytes throws
			// here, so the task is not ended with 0.
			version = new String(buf, 16, 32, CharsetUtil.charsetFor(machineNo)).trim();
			fail(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onEvent(TaggedValue tv) {
		switch (tv.code) {
		case 33:
			ReceivedData data = (ReceivedData) tv.getValue();
			parseVersion(data.getData());
			break;
		default:
			break;
		}
	}

	@Override
	protected final boolean checkParams() {
		if(this.callback != null){
			// A null or empty password is reported as -3, but only when a callback exists.
			if (this.password == null || this.password.length() == 0) {
				this.callback.onFail(-3, "password cannot be null");
				return false;
			}
		}
		return true;
	}

	@Override
	public final byte[] buildRequest() {
		return packetBuilder.buildQueryUsers(machineNo, password);
	}

	@Override
	public final void onSuccess() {
		this.callback.onSuccess(version);
	}
}
