/*
 * Removes the scene identified by sceneId and requires a positive ID when a callback is set.
 * Replies tagged 11 carry the state at byte offset 16. Unlike scene creation, state 4 maps to code
 * 0, 5 to -4 and -1 to -2. The states 0 and 1 that AddSceneRequest acts on make no call here.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.sdk.callback.DeleteSceneCallBack;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * Deletes a scene through buildRenameObject with operation 2. The reply state is read at offset 16
 * of replies tagged 11.
 */
public final class DeleteSceneRequest extends BaseTask implements EventListener {
	private final String machineNo;
	private final String password;
	private final int sceneId;
    private DeleteSceneCallBack callback;

    public DeleteSceneRequest(AreaNetClient2 areaNetClient, String ip, int port, String machineNo, String password,
                              int sceneId, long timeoutMillis, DeleteSceneCallBack deleteSceneCallBack) {
		super(areaNetClient, ip, 7800, timeoutMillis, deleteSceneCallBack);
		this.machineNo=machineNo;
		this.password = password;
		this.sceneId = sceneId;
        this.callback = deleteSceneCallBack;
	}
	/**
	 * Any state other than 4, 5 and -1 makes no call.
	 */
	private synchronized void dealData(byte[] data) {
        int state = AreaUtil.readIntAt(data, 16);
        switch (state){
        	case 4:
				fail(0);
				break;
			case 5:
				fail(-4);
				break;
			case -1:
				fail(-2);
				break;
        }
	}

	@Override
	public final void onEvent(TaggedValue data) {
		// Tag 11 is shared with AddSceneRequest, which reads the same offset with different state
		// values.
		if(data.code != 11){
			return;
		}
		ReceivedData receivedData = (ReceivedData) data.getValue();
		dealData(receivedData.getData());
	}


	@Override
	protected final boolean checkParams() {
        if(callback != null ){
			// Example: sceneId 0 fails with -3, and 3 passes; the check is skipped without a
			// callback.
			if(sceneId <= 0 ){
				callback.onFail(-3, "sceneID  cannot <= 0");
				return false;
			}
        }
		return true;
	}
	@Override
	public final byte[] buildRequest() {
	    // Only sceneId identifies the scene; the name is fixed as "1". machineNo goes first and
	    // password second.
	    return packetBuilder.buildRenameObject(machineNo,password,2,sceneId,"1");
	}
	@Override
	public final void onSuccess() {
		callback.onSuccess();
	}

}
