/*
 * Broadcasts a request and gathers each replying machine of device type 3 or 8 into machines, with
 * the machine number as the identity. Replies arrive as event code 1 and may come from several
 * machines, so the list grows with each reply. handleResult calls onSuccess whatever result it
 * receives, and onSuccess reports an empty list as -1.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.codec.CharsetUtil;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.sdk.bean.Machine;
import com.brirolor.areasdk.sdk.callback.SearchMachineCallBack;
import com.brirolor.areasdk.util.AreaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>探测局域网内所有机器任务</h1>
 *
 * <br>发送广播，局域网内所有机器查询本地id<br>
 * @see SearchMachineCallBack
 */
public final class SearchMachineTask extends BaseTask {

	private SearchMachineCallBack callback;

	public SearchMachineTask(AreaNetClient2 client, long timeout,
							 SearchMachineCallBack callback) {
		super(client, System.getProperty("standin.gateway.broadcast", "255.255.255.255"), 7800, timeout, callback);
		this.callback = callback;
	}

	private List<Machine> machines = new ArrayList<>();

	@Override
	public final void handleResult(int result) {
		onSuccess();
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onEvent(TaggedValue tv) {
		switch (tv.code) {
			case 1:
				ReceivedData data = (ReceivedData) tv.getValue();
				String ip = data.getAddress().getHostAddress();
				byte[] buf = data.getData();
				try {//局域网机器
					// The machine number is the 24 bytes at offset 104, decoded as GBK. It then
					// picks the charset for the 32-byte name at offset 36. The device type is the
					// int at offset 16.
					String machineNo = new String(buf, 104, 24, "GBK").trim();//拿唯一机身号
					String machineName = new String(buf, 36, 32, CharsetUtil.charsetFor(machineNo)).trim();
					int deviceType = AreaUtil.readIntAt(buf, 16);
					System.out.println(tag + ": 局域网机器---------------------------start ");
					System.out.println(tag + ": 机器名称为:" + machineName);
					System.out.println(tag + ": 机器IP为:" + ip);
					System.out.println(tag + ": 机器机身号:" + machineNo);
					System.out.println(tag + ": 机器设备类型:" + deviceType);
					System.out.println(tag + ": 局域网机器---------------------------end ");
					if (deviceType == 3 || deviceType == 8) {
						boolean isSame = false;//是否已经存着同样的局域网机器（根据机身号做识别）
						// A machine number already in the list keeps its first entry, so repeated
						// replies from one machine add nothing.
						for (Machine machine2 : machines) {
							if (machine2.getNum().equals(machineNo)) {
								isSame = true;
								break;
							}
						}
						if (!isSame) {//机身号不能重复
							Machine machine = new Machine();
							machine.setNum(machineNo);
							machine.setIp(ip);
							machine.setName(machineName);
							// Device type 3 is stored as machine type 3, and device type 8 as
							// machine type 2.
							if (deviceType == 3) {
								machine.setMachineType(3);
							} else if (deviceType == 8) {
								machine.setMachineType(2);
							} else {
								machine.setMachineType(deviceType);
							}
							machines.add(machine);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public final byte[] buildRequest() {
		return packetBuilder.buildHeartbeat();
	}

	@Override
	public final void onSuccess() {
		if (machines.size() == 0) {
			callback.onFail(-1, "no area machine");
		} else {
			callback.onSuccess(machines);
		}
	}
}
