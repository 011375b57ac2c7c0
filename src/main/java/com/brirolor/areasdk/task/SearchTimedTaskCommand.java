/*
 * Fetches the host's timed tasks with buildQueryNetwork and decodes them from a reply with event
 * code 5 into a list that onSuccess hands to the callback. When the int at offset 16 is not
 * negative it is a task count, and records of 16 ints each follow from byte 20. Records whose hour
 * is -1 are skipped. The rest become TimedTask objects with a 7-character cyclic string, and
 * fail(0) is called once the loop ends.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.codec.CharsetUtil;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.sdk.bean.TimedTask;
import com.brirolor.areasdk.sdk.callback.SearchTimedTaskCallBack;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.util.AreaUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询定时任务的命令实现
 */
public final class SearchTimedTaskCommand extends BaseTask{
	/**
	 * Filled by dealWithRes under the object lock and read by onSuccess.
	 */
	private List<TimedTask> timedTasks = new ArrayList<TimedTask>();
	private final String machineNo;
	private final String password;
	private SearchTimedTaskCallBack callBack;

	public SearchTimedTaskCommand(AreaNetClient2 areaNetClient,String ip, int port,
			String machineNo, String password, long timeOut, SearchTimedTaskCallBack callBack) {
		super(areaNetClient, ip, 7800, timeOut, callBack);
		this.machineNo = machineNo;
		this.password = password;
		this.callBack = callBack;
	}

	@Override
	public final byte[] buildRequest() {
		return packetBuilder.buildQueryNetwork(password, machineNo);
	}

	@Override
	public final void onEvent(TaggedValue message) {
		switch (message.code) {
		case 5:
			dealWithRes(((ReceivedData) message.getValue()).getData());
			break;
		}
	}

	@Override
	public final void onSuccess() {
		callBack.onSuccess(timedTasks);
	}

	private void dealWithRes(byte[] res) {
		synchronized (this) {
			int state = AreaUtil.readIntAt(res, 16);
			switch (state) {
			case -1:
				fail(-2);
				break;
			default:
				// Negative states other than -1 give fail(-4); a state of 0 yields an empty list
				// followed by fail(0).
				if (state < 0) {
					fail(-4);
				} else {
					// 每个任务占64字节
					for (int i = 0; i < state
							&& (21 + i * 16) * 4 <= res.length; i++) {
						// Record i covers ints 5+16i to 20+16i, so the loop needs (21+16i)*4
						// bytes, which is 84 for the first task and 148 for the second. It stops
						// early if the reply is shorter than the count implies.
						TimedTask timedTask = new TimedTask();
						String taskName = null;
						int taskId = AreaUtil.readIntAt(res, (5 + i * 16)
								* 4);// 任务id
						try {
							// The name is 36 bytes from int 6, decoded in the charset
							// CharsetUtil.charsetFor returns for machineNo and trimmed; it stays
							// null if that charset is unsupported.
							taskName = new String(res,
									(6 + i * 16) * 4, 36,
									CharsetUtil.charsetFor(machineNo)).trim();// 任务名称
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						int status = AreaUtil.readIntAt(res, (15 + i * 16)
								* 4);// 任务状态
						int h = AreaUtil.readIntAt(res, (16 + i * 16)
										* 4);// 时
						// An hour of -1 drops the record, even though its id, name and status were
						// already read.
						if (h == -1) {
							continue;
						}
						int m = AreaUtil.readIntAt(res, (17 + i * 16)
										* 4);// 分
						int s = AreaUtil.readIntAt(res, (18 + i * 16)
										* 4);// 秒
						// Only the first byte of int 19 holds the cyclic bits.
						byte cyclic = res[(19 + i * 16) * 4];// cyclic
						// Writes the bits from bit 7 down to bit 0. The & 1 keeps each digit 0 or
						// 1 even though the byte is signed; for example 0xF8 gives "11111000".
						String cyclicStr = "" + (cyclic >> 7 & 1)
								+ (cyclic >> 6 & 1) + (cyclic >> 5 & 1)
								+ (cyclic >> 4 & 1)
								+ (cyclic >> 3 & 1) + (cyclic >> 2 & 1)
								+ (cyclic >> 1 & 1) + (cyclic & 1);
						int sceneID = AreaUtil.readIntAt(res, (20 + i * 16)
										* 4);// 对应的场景id
						timedTask.setTaskId(taskId);
						timedTask.setTaskName(taskName);
						timedTask.setStatus(status);
						timedTask.setH(h);
						timedTask.setM(m);
						timedTask.setS(s);
						// Dropping the last character leaves bits 7 to 1, for example "1111100",
						// the 7 characters EditTimedTaskCommand packs back.
						timedTask.setCyclic(cyclicStr.substring(0,
								cyclicStr.length() - 1));
						timedTask.setSceneID(sceneID);
						timedTasks.add(timedTask);
					}
					// Called even when fewer than state records were read or some were skipped.
					fail(0);
				}
				break;
			}
		}
	}
}
