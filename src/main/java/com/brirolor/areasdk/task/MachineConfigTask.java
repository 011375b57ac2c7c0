package com.brirolor.areasdk.task;

import android.util.Log;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.LengthCheckedTask;
import com.brirolor.areasdk.sdk.callback.MachineConfigCallBack;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 配置新组网机器任务
 */
public final class MachineConfigTask extends LengthCheckedTask implements EventListener {

	private final String machineNo;
	private final String password;
	private final int configPort;
	private final String newPassword;

	private MachineConfigCallBack callback;

	/**
	 * 配置新组网机器任务
	 * @param client 客户端
	 * @param ip 机器ip
	 * @param port 端口
	 * @param machineNo 组网机身号
	 * @param password 机器密码
	 * @param newPassword 新的机器密码
	 * @param configPort 端口
	 * @param timeout 超时时间
	 * @param callback 回调
	 */
	public MachineConfigTask(AreaNetClient2 client, String ip, int port,
							 String machineNo, String password,
							 String newPassword, int configPort,
							 long timeout, MachineConfigCallBack callback) {
		super(client, ip, 7800, timeout, callback);
		this.machineNo = machineNo;
		this.password = password;
		this.newPassword = newPassword;
		this.configPort = configPort;
		this.callback = callback;
	}

	/**
	 * @param buf 接收到的网络通讯包内容（从包头开始）
	 */
	private synchronized void parseConfigResult(byte[] buf) {
		// Status is at offset 20 here, and its values map differently: 1 ends the task with result
		// 0, 0 with -2, and anything else is logged and ends with -4.
		int state = AreaUtil.readIntAt(buf, 20);
		switch (state) {
		case 1:
			fail(0);
			break;
		case 0:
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
		case 32:
			ReceivedData data = (ReceivedData) tv.getValue();
			parseConfigResult(data.getData());
			break;
		default:
			break;
		}
	}

	@Override
	protected final boolean checkParams() {
		// configPort is checked only when a callback exists; a value of zero or below is reported
		// as -3 and the request is not sent.
		if(this.callback != null){
			if (this.configPort <= 0) {
				this.callback.onFail(-3, "port must > 0");
				return false;
			}
		}
		return true;
	}
	
	@Override
	public final byte[] buildRequest() {
		// newPassword and configPort are the settings written to the machine.
		return packetBuilder.buildSetMasterInfo(machineNo, password, newPassword, configPort);
	}

	@Override
	public final void onSuccess() {
		this.callback.onSuccess();
	}
}
