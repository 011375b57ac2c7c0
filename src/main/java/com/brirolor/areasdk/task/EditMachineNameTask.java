/*
 * Sends a request that renames a networked machine and turns the machine's one-int reply into a
 * result code. checkParams checks the parameters, with the name capped at 32 bytes, before
 * buildRequest builds the packet. Replies arrive through onEvent, which parses only event code 31.
 * The callback given to the constructor also goes to the base class, and onSuccess forwards to it
 * with no arguments.
 */
package com.brirolor.areasdk.task;

import android.util.Log;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.LengthCheckedTask;
import com.brirolor.areasdk.sdk.callback.EditMachineNameCallBack;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 修改局域网机器名称任务
 */
public final class EditMachineNameTask extends LengthCheckedTask implements EventListener {

	private final String machineNo;
	private final String password;
	private final String newName;

	private EditMachineNameCallBack callback;

	/**
	 * 修改组网机器名称任务
	 * @param client 客户端
	 * @param ip ip地址
	 * @param port 端口
	 * @param machineNo 组网机身号
	 * @param password 机器密码
	 * @param newName 新的组网机器名称
	 * @param timeout 超时时间
	 * @param callback 回调
	 */
	public EditMachineNameTask(AreaNetClient2 client, String ip, int port,
							   String machineNo, String password, String newName,
							   long timeout, EditMachineNameCallBack callback) {
		super(client, ip, 7800, timeout, callback);
		this.machineNo = machineNo;
		this.password = password;
		this.newName = newName;
		this.callback = callback;
		this.maxLength = 32;
	}

	/**
	 * @param buf 接收到的网络通讯包内容（从包头开始）
	 */
	private synchronized void parseRenameResult(byte[] buf) {
		// The status int sits at offset 16 of the reply, after the packet header: 0 is passed on
		// as result 0, -1 as -2, and any other value is logged and passed on as -4.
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
		case 31:
			ReceivedData data = (ReceivedData) tv.getValue();
			parseRenameResult(data.getData());
			break;
		default:
			break;
		}
	}

	@Override
	protected final boolean checkParams() {
		if(this.callback != null){
			// A rejected length is reported as -16, with the current maxLength in the message; the
			// check is skipped when no callback was given.
			if (!checkLength(machineNo, newName)) {
				this.callback.onFail(-16, "name's bytes length must > 0 and <= " + maxLength);
				return false;
			}
		}
		return true;
	}

	@Override
	protected final int getMaxLengthOverride() {
		return 32;
	}

	@Override
	protected final byte[] buildRequest() {
		return packetBuilder.buildEditMachineName(machineNo, password, newName);
	}

	@Override
	public final void onSuccess() {
		this.callback.onSuccess();
	}
}
