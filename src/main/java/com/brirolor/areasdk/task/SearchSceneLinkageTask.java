/*
 * Reads the linkage entries of one scene and returns them to a SearchSceneLinkageCallBack.
 * buildRequest sends the scene ID, onEvent takes replies with code 15, and handleResponse appends
 * each page's 20-byte entries straight into linkages, tagging each entry with the requested scene
 * ID. A boolean array indexed by page number drops repeated pages, and the task ends with code 0
 * when the page whose index equals the page count is parsed.
 */
package com.brirolor.areasdk.task;

import android.util.Log;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.sdk.bean.SceneLinkage;
import com.brirolor.areasdk.sdk.callback.SearchSceneLinkageCallBack;
import com.brirolor.areasdk.util.AreaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据情景的id查询情景的联动
 */
public final class SearchSceneLinkageTask extends BaseTask {
	private final String password;
	private final String machineNo;
	private final int sceneId;
	/**
	 * Entries accumulate across pages in arrival order, not in page-index order.
	 */
	private List<SceneLinkage> linkages =new ArrayList<SceneLinkage> ();
	private SearchSceneLinkageCallBack callBack;
	/**
	 * Sized from the first reply's page count, and slot idx-1 marks page idx as parsed.
	 */
	private boolean[] receivedPages;

	public SearchSceneLinkageTask(AreaNetClient2 manager, String ip, int port, String machineNo, String password, int sceneId, long timeout, SearchSceneLinkageCallBack callBack) {
		super(manager, ip, 7800, timeout, callBack);
		this.machineNo = machineNo;
		this.password = password;
		this.sceneId = sceneId;
		this.callBack = callBack;
	}

	@Override
	public final byte[] buildRequest() {
		return packetBuilder.buildSetInfraredCode(machineNo,password,0,sceneId);
	}

	@Override
	public final void onSuccess() {
		callBack.onSuccess(linkages);
	}

	@Override
	public final void onEvent(TaggedValue event) {
		if (event.code == 15) {
			byte[] receiveData = ((ReceivedData) event.getValue()).getData();
			handleResponse(receiveData);
		}
	}

	@Override
	protected final boolean checkParams() {
		if (this.sceneId <= 0) {
			if (callBack != null) {
				callBack.onFail(-3, "SceneID cannot <= 0");
			}
			return false;
		}
		return true;
	}

	private void handleResponse(byte[] receiveData) {
		synchronized (this) {
				short packetCnt = (short) ((receiveData[16] & 0xFF) | (receiveData[17] & 0xFF) << 8);
				short packetIdx = (short) ((receiveData[18] & 0xFF) | (receiveData[19] & 0xFF) << 8);

				Log.d("TimeSceneSearchTask","packetCnt " + packetCnt + " packetIdx " + packetIdx);
				// The count is read at byte 24 and checked before the page header, so -1 ends with
				// -2 and other negatives with -4, even on pages that would later be dropped.
				int n = AreaUtil.readIntAt(receiveData, 24);
				if (n == -1) {
					fail(-2);
					return;
				} else if (n < 0) {
					fail(-4);
					return;
				}


				// A page whose index exceeds the count, or is negative, is dropped. Index 0 passes
				// these checks and is not recorded in receivedPages.
				if (packetCnt >= packetIdx) {
					if (packetIdx < 0) {
						return;
					}

					if (receivedPages == null) {
						// The array length comes from the first page seen, so a later page whose
						// index exceeds that length is parsed but not recorded.
						receivedPages = new boolean[packetCnt];
					} else if (packetIdx > 0 && packetIdx <= receivedPages.length && receivedPages[packetIdx - 1]) {
						return;
					}
					// 记录已收到的分包，重复的分包不再解析
					if (packetIdx > 0 && packetIdx <= receivedPages.length) {
						receivedPages[packetIdx - 1] = true;
					}


				for (int i = 0; i < n; i++) {
						try {
							// Entries are 20 bytes from byte 28, with device ID, remote ID, status
							// and time at offsets 0, 4, 8 and 12, so entry 1 starts at 48. Only
							// the first 16 bytes of each entry are read.
							final int startIndex = 28 + i * 20;
							if (startIndex + 16 > receiveData.length) {
								break;
							}
							final SceneLinkage linkage = new SceneLinkage();
							linkage.setSceneID(sceneId);
							int devId =  AreaUtil.readIntAt(receiveData, startIndex);
							linkage.setDeviceID(devId);
							int force=AreaUtil.readIntAt(receiveData, startIndex + 4);
							linkage.setRemoteID(force);
							int status =AreaUtil.readIntAt(receiveData, startIndex + 8);
							linkage.setStatus(status);
							int linkageTime = AreaUtil.readIntAt(receiveData, startIndex + 12);
							linkage.setTime(linkageTime);

							linkages.add(linkage);
							Log.d("TimeSceneSearchTask", linkage.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Completion depends only on the last page's index, so if that page arrives
					// before earlier ones the task ends with the entries parsed so far.
					if (packetIdx == packetCnt) {
						fail(0);
					}
				}
			}
	}

}
