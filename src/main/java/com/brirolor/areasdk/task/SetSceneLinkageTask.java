/*
 * Writes the linkage list of one scene to a machine and reports the outcome to a
 * SetSceneLinkageCallBack. Packets are built in getPackets, while buildRequest returns null. An
 * empty or null list yields one buildSetDeviceMode packet for the scene. Otherwise the linkages
 * are split into pages of ten, each packet carrying the page count, its 1-based index and its
 * share. Replies with code 14 are mapped by handleResponse, where result 1 ends with -9.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.sdk.bean.SceneLinkage;
import com.brirolor.areasdk.sdk.callback.SetSceneLinkageCallBack;
import com.brirolor.areasdk.util.AreaUtil;

import java.util.ArrayList;
import java.util.List;

public final class SetSceneLinkageTask extends BaseTask implements EventListener {
	private final String password;
	private final int sceneId;
	private final List<SceneLinkage> linkages;
	private SetSceneLinkageCallBack callBack;

	public SetSceneLinkageTask(AreaNetClient2 manager, String ip, int port, String password, int sceneId, List<SceneLinkage> linkages, long timeout, SetSceneLinkageCallBack callBack) {
		super(manager, ip, 7800, timeout, callBack);
		this.sceneId = sceneId;
		this.password = password;
		this.linkages = linkages;
		this.callBack = callBack;
	}

	@Override
	protected final byte[] buildRequest() {
		return null;
	}

	@Override
	public final void onSuccess() {
		callBack.onSuccess();
	}

	@Override
	public final void onEvent(TaggedValue event) {
		if (event.code == 14) {
			byte[] receiveData = ((ReceivedData) event.getValue()).getData();
			handleResponse(receiveData);
		}
	}

	@Override
	protected final boolean checkParams() {
		// Without a callback, a non-positive sceneId is not rejected.
		if (callBack != null) {
			if (this.sceneId <= 0) {
				callBack.onFail(-3, "sceneID cannot <= 0");
				return false;
			}
		}
		return true;
	}

	@Override
	protected final List<byte[]> getPackets() {
		List<byte[]> bs = new ArrayList<byte[]>();
		if (this.linkages == null || this.linkages.size() == 0) {
			bs.add(packetBuilder.buildSetDeviceMode(password,sceneId));
			return bs;
		}
		// Uses ceiling division: 25 linkages give 25/10 = 2, plus 1 for the remainder, so 3
		// packets of 10, 10 and 5.
		int packetCount = this.linkages.size() / 10;

		if (this.linkages.size() % 10 != 0) {
			packetCount++;
		}
		for (int i = 1; i < packetCount + 1; i++) {
			List<SceneLinkage> linkagePart = new ArrayList<SceneLinkage>();
			// Page i takes indices (i-1)*10 through 10*i-1, and the bounds test leaves the last
			// page short instead of reading past the list.
			for (int j = (i - 1) * 10; j < 10 * i; j++) {
				if (j < this.linkages.size()) {
					linkagePart.add(linkages.get(j));
				}
			}
			int linkagePartSize = linkagePart.size();
			byte[] linkagePacket = packetBuilder.buildSetSceneLinkage(password, packetCount, i, linkagePartSize, sceneId, linkagePart);
			bs.add(linkagePacket);
		}
		return bs;
	}

	private synchronized void handleResponse(byte[] receiveData) {
		// Result 0 ends with code 0, 1 with -9 and -1 with -2, and other results leave the task
		// open. The mapping does not look at which packet a reply answers.
		final int res = AreaUtil.readIntAt(receiveData, 16);
		switch (res) {
			case 0:
				fail(0);
				break;
			case 1:
				fail(-9);
				break;
			case -1:
				fail(-2);
				break;
		}
	}
}
