/*
 * Fetches the keys stored for one remote, which the machine returns in numbered pages. Each reply
 * with event code 26 is parsed under this object's lock: receivedFlags tracks the pages, and
 * decoded keys are appended to keys. When the last page arrives, the task ends with result 0 and
 * onSuccess hands the list to the callback.
 */
package com.brirolor.areasdk.task;

import android.util.Log;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.codec.CharsetUtil;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.sdk.bean.InfraredKey;
import com.brirolor.areasdk.sdk.callback.SearchInfraredKeyCallBack;
import com.brirolor.areasdk.util.AreaUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 获取学习按键任务<br>
 *
 */
public final class SearchInfraredKeyTask extends BaseTask {

	private SearchInfraredKeyCallBack callback;
	private final String machineNo;
	private final String password;
	private final int remoteId;

	/**
	 * @param remoteId 遥控器ID，小于等于0时回调{@link SearchInfraredKeyCallBack#onFail(int, String)}
	 */
	public SearchInfraredKeyTask(AreaNetClient2 client, String ip, int port, String machineNo, String password, int remoteId, long timeout,
								 SearchInfraredKeyCallBack callback) {
		super(client, ip, 7800, timeout, callback);
		this.machineNo = machineNo;
		this.password = password;
		this.remoteId = remoteId;
		this.callback = callback;
	}


	private List<InfraredKey> keys = new ArrayList<>();

	//记录页索引
	private boolean[] receivedFlags;

	/**
	 * @param buf 接收到的网络通讯包内容（从包头开始）
	 */
	private void parseInfraredKeys(byte[] buf) {
		synchronized (this) {
			if (buf == null || buf.length < 24) {
				return;
			}
			// The int at offset 20 is this page's key count: -1 ends the task with -2, and any
			// other negative ends it with -4.
			int cnt = AreaUtil.readIntAt(buf, 20);
			if (cnt == -1) {
				fail(-2);
				return;
			} else if (cnt < 0) {
				fail(-4);
				return;
			}
			// Page count and page index are little-endian shorts at 16 and 18. Pages are numbered
			// from 1, so index 0, or an index above the count, is dropped.
			short pageCount = (short) ((buf[16] & 0xFF) | buf[17] << 8);//总页数
			short pageIndex = (short) ((buf[18] & 0xFF) | buf[19] << 8);//当前页索引

			if (pageCount < pageIndex) {//保护数据不会下标越界
				return;
			} else if (pageIndex <= 0) {
				return;
			}
			// The flag array is sized from the first accepted page. A later index beyond that size
			// is dropped, and a page seen before is ignored.
			if (receivedFlags == null) {
				receivedFlags = new boolean[pageCount];
			}
			if (pageIndex > receivedFlags.length) {
				return;
			}

			if (receivedFlags[pageIndex - 1]) {
				return;
			}
			receivedFlags[pageIndex - 1] = true;

			// Each key takes 40 bytes from offset 24: id at +0, a 16-byte name at +4, type at +20
			// and remote id at +32. The whole remote id must fit in buf, so a 104-byte reply
			// yields at most two keys (ending at 60 and 100).
			for (int i = 0; i < cnt && 60 + i * 40 <= buf.length; i++) {
				InfraredKey key = new InfraredKey();
				key.setKeyID(AreaUtil.readIntAt(buf, 24 + i * 40));
				try {
					String keyName = new String(buf, 28 + i * 40, 16, CharsetUtil.charsetFor(machineNo));
					key.setKeyName(keyName.trim());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}//去掉字节数组后面的0x00
				key.setKeyType(AreaUtil.readIntAt(buf, 44 + i * 40));
				key.setRemoteID(AreaUtil.readIntAt(buf, 56 + i * 40));
				keys.add(key);
			}
			Log.d(tag, "dealData: " + keys);
			Log.d(tag, "dealData: " + Arrays.toString(receivedFlags));

			if (pageIndex == pageCount) {//处理到最后一页
				fail(0);
			}
		}
	}

	@Override
	public final void onEvent(TaggedValue tv) {
		switch (tv.code) {
			case 26:
				ReceivedData data = (ReceivedData) tv.getValue();
				parseInfraredKeys(data.getData());
				break;
			default:
				break;
		}
	}

	@Override
	protected final boolean checkParams() {
		// A remoteId at or below zero is reported as -3 when a callback exists; otherwise the base
		// class check decides.
		if (callback != null
				&& remoteId <= 0) {
			callback.onFail(-3, "REMOTE_ID cannot <= 0");
			return false;
		}
		return super.checkParams();
	}

	@Override
	public final byte[] buildRequest() {
		return packetBuilder.buildSetLockConfig(machineNo, password, remoteId, 0);
	}

	@Override
	public final void onSuccess() {
		callback.onSuccess(keys);
	}
}
