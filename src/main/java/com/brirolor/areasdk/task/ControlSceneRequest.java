/*
 * Activates a scene on the device. buildRequest draws a fresh seed into sentTag and sends it in
 * the packet. parseResponse is fed from replies tagged 21; it reads the echoed tag at byte offset
 * 12 and the state at offset 20, and acts only when the tag equals sentTag. This keeps a reply to
 * another activation from settling this task.
 */
package com.brirolor.areasdk.task;

import android.util.Log;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.protocol.UdpPacketBuilder;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.sdk.callback.ControlSceneCallBack;
import com.brirolor.areasdk.util.AreaUtil;

public final class ControlSceneRequest extends BaseTask implements EventListener {
    private final String password;
    private final int sceneId;
    /**
     * Holds the seed from the latest build; it is 0 until buildRequest first runs.
     */
    private int sentTag;
    private ControlSceneCallBack callback;

    public ControlSceneRequest(AreaNetClient2 areaNetClient, String ip, int port,
                               String password, int sceneId, long timeoutMillis,
                               ControlSceneCallBack controlSceneCallBack) {
        super(areaNetClient, ip, 7800, timeoutMillis, controlSceneCallBack);
        this.password = password;
        this.sceneId = sceneId;
        this.callback = controlSceneCallBack;
    }

	private synchronized void parseResponse(byte[] data) {
        int tag = AreaUtil.readIntAt(data, 12);
        int state = AreaUtil.readIntAt(data, 20);
		Log.d(this.tag, "dealRespondData: tag="+ tag);
		Log.d(this.tag, "dealRespondData: status=" + state);
        // ignore replies to other requests
        if(tag != sentTag){
		    return;
        }
        // For a matching tag, state 0 gives code 0, -2 gives -8 and -1 gives -2; any other state
        // makes no call.
        switch (state){
            case 0:
                fail(0);
                break;
            case -2:
                fail(-8);
                break;
            case -1:
                fail(-2);
                break;
        }
	}

	@Override
	public final void onEvent(TaggedValue data) {
		if(data.code != 21){
			return;
		}
		ReceivedData receivedData = (ReceivedData) data.getValue();
		parseResponse(receivedData.getData());

	}

	@Override
	protected final boolean checkParams() {
		if(callback != null ){
			// Scene IDs must be positive: 0 and negative values fail with -3. The check is skipped
			// when no callback is set.
			if(sceneId <= 0){
				callback.onFail(-3, "sceneID cannot <= 0");
				return false;
			}
		}
		return true;
	}
	@Override
	public final byte[] buildRequest() {
		// Each build takes a new seed. sentTag keeps only the latest, so a reply carrying an
		// earlier build's tag is ignored.
		sentTag = UdpPacketBuilder.nextTimeSeed();
		Log.d(tag, "sendUdpData: " + sceneId);
		// sentTag fills two argument positions of the packet, and parseResponse compares it with
		// the value echoed at offset 12.
		return packetBuilder.buildActivateScene(password, sceneId, sentTag, sentTag);
	}
	@Override
	public final void onSuccess() {
		callback.onSuccess();
	}

}
