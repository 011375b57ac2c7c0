/*
 * Asks a machine for its paired infrared remotes and collects them into remotes. A single reply
 * with event code 24 is parsed under this object's lock and ends the task with result 0. onSuccess
 * then passes the list to the callback.
 */
package com.brirolor.areasdk.task;

import android.util.Log;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.codec.CharsetUtil;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.areasdk.sdk.callback.SearchInfraredCallBack;
import com.brirolor.areasdk.util.AreaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>搜索已配对红外遥控探测器信息</h1>
 * @see SearchInfraredCallBack
 */
public final class SearchInfraredTask extends BaseTask {

	private SearchInfraredCallBack callback;
	private final String machineNo;
	private final String password;
	private final int searchFlag;

	public SearchInfraredTask(AreaNetClient2 client, String ip, int port, String machineNo, String password, int searchFlag,
							  long timeout, SearchInfraredCallBack callback) {
		super(client, ip, 7800, timeout, callback);
		this.machineNo = machineNo;
		this.password = password;
		this.searchFlag = searchFlag;
		this.callback = callback;
	}

	private List<Remote> remotes = new ArrayList<>();

	/**
	 * @param buf 接收到的网络通讯包内容（从包头开始）
	 */
	private void parseRemoteList(byte[] buf) {
		synchronized (this) {
			// The remote count is the int at offset 16: -1 ends the task with -2, other negatives
			// end it with -4, and zero gives an empty list.
			int cnt = AreaUtil.readIntAt(buf, 16);
			Log.d(tag, "收到红外遥控器回包  remoteCnt= " + cnt);
			if (cnt == -1) {
				fail(-2);
				return;
			} else if (cnt < 0) {
				fail(-4);
				return;
			}

			// Records are 28 bytes from offset 20: remote id, device type, then a 16-byte name.
			// The loop stops when a whole record would not fit, so a 100-byte reply yields at most
			// three remotes (ending at 44, 72 and 100). A record that throws is skipped, and the
			// rest still parse.
			for (int i = 0; i < cnt && 44 + i * 28 <= buf.length; i++) {
				try {
					Remote machine = new Remote();
					machine.setRemoteID(AreaUtil.readIntAt(buf, 20 + i * 28));
					machine.setDevType(AreaUtil.readIntAt(buf, 24 + i * 28));
					String name = new String(buf, 28 + i * 28, 16, CharsetUtil.charsetFor(machineNo)).trim();
					machine.setName(name);
					remotes.add(machine);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			fail(0);
		}
	}

	@Override
	public final void onEvent(TaggedValue tv) {
		switch (tv.code) {
			case 24:
				ReceivedData data = (ReceivedData) tv.getValue();
				parseRemoteList(data.getData());
				break;
			default:
				break;
		}
	}

	@Override
	public final byte[] buildRequest() {
		return packetBuilder.buildQueryStatus(password, machineNo, searchFlag);
	}

	@Override
	public final void onSuccess() {
		callback.onSuccess(remotes);
	}
}
