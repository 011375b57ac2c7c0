/*
 * Fetches the scene list from a machine and returns it, with a total count, to a
 * SearchSceneCallBack. Replies with code 4 are paged, and each page's header gives the count and
 * index at bytes 20-23. The layout after the header depends on isNotEPrefixed. Parsed scenes are
 * stored through putPage until isComplete allows mergePages to build the final list.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.codec.CharsetUtil;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.PagedTask;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.callback.SearchSceneCallBack;
import com.brirolor.areasdk.util.AreaUtil;

import java.util.ArrayList;
import java.util.List;

public final class SearchSceneTask extends PagedTask<Scene> {
	private List<Scene> scenes =new ArrayList<Scene> ();
	private final String password;
	private final String machineNo;
	private SearchSceneCallBack callBack;
	/**
	 * Set only from replies of machines not matched by isNotEPrefixed, and stays 0 otherwise.
	 */
	private int totalCount;

	public SearchSceneTask(AreaNetClient2 manager, String ip, int port, String machineNo, String password, long timeout, SearchSceneCallBack callBack) {
		super(manager, ip, 7800, timeout, callBack);
		this.machineNo = machineNo;
		this.password = password;
		this.callBack = callBack;
	}

	@Override
	public final byte[] buildRequest() {
		return packetBuilder.buildGetScene(password,0);
	}

	@Override
	public final void onSuccess() {
		callBack.onSuccess(scenes,totalCount);
	}

	@Override
	public final void onEvent(TaggedValue event) {
		if (event.code == 4) {
			byte[] receiveData = ((ReceivedData) event.getValue()).getData();
			handleResponse(receiveData);
		}
	}

	private void handleResponse(byte[] receiveData) {
		synchronized (this) {
			short packetCnt = (short) ((receiveData[20] & 0xFF) | (receiveData[21] & 0xFF) << 8);
			short packetIdx = (short) ((receiveData[22] & 0xFF) | (receiveData[23] & 0xFF) << 8);

			System.out.println(tag + ": receiveData.length  = " + receiveData.length);
			System.out.println(tag +"" + packetCnt);
			System.out.println(tag+"" + packetIdx);

			System.out.println(tag + ": device data [ packetCnt " + packetCnt + " packetIdx " + packetIdx);
			if (packetCnt >= packetIdx && packetIdx > 0) {
				final boolean notEPrefixed = AreaUtil.isNotEPrefixed(machineNo);
				int n = 0;
				// For machines not matched by isNotEPrefixed, a total count sits at byte 24 and
				// the page's count at 28. Otherwise the page's count is at 24 and there is no
				// total.
				if (!notEPrefixed) {
					totalCount = AreaUtil.readIntAt(receiveData, 24);
					n = AreaUtil.readIntAt(receiveData, 28);
				} else {
					n = AreaUtil.readIntAt(receiveData, 24);
				}

				System.out.println(tag + ""+ n);

				// -1 ends with -2 and other negative counts with -4, while 0 is accepted as an
				// empty page.
				if (n == -1) {
					fail(-2);
					return;
				} else if (n < 0) {
					fail(-4);
					return;
				}

				// The page count is set from each accepted page's header before that page is
				// stored.
				setPageCount(packetCnt);

				List<Scene> sceneList = new ArrayList<Scene>();

				for (int i = 0; i < n; i++) {
					try {
						// E版数据比非E版多偏移4字节
						final int startIndex = (notEPrefixed ? 24 : 28) + i * 20;
						if (startIndex + 24 > receiveData.length) {
							break;
						}
						final Scene scene = new Scene();
						int sceneId = AreaUtil.readIntAt(receiveData, startIndex + 4);
						scene.setSceneID(sceneId);
						String sceneName = new String(receiveData,startIndex + 8, 16, CharsetUtil.charsetFor(machineNo)).trim();
						scene.setName(sceneName);
						sceneList.add(scene);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				putPage(packetIdx, sceneList);

				// fail(0) is reached only after isComplete returns true, and until then each page
				// only adds to the store.
				if (isComplete()) {
					scenes = mergePages();
					fail(0);
				}
			}
		}
	}

}
