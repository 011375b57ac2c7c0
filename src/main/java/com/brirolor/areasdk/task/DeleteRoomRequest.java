/*
 * Deletes a room by ID, using the same packet builder as room add and edit with operation 2. It
 * handles replies tagged 10, mapping the state word at byte offset 16 to a result code.
 * checkParams requires a positive roomId, but only when a callback is set.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.sdk.callback.DeleteRoomCallBack;
import com.brirolor.areasdk.util.AreaUtil;

public final class DeleteRoomRequest extends BaseTask implements EventListener {
	private final String machineNo;
	private final String password;
	private final int roomId;
    private DeleteRoomCallBack callback;

    public DeleteRoomRequest(AreaNetClient2 areaNetClient, String ip, int port, String machineNo, String password,
                             int roomId, long timeoutMillis, DeleteRoomCallBack deleteRoomCallBack) {
		super(areaNetClient, ip, 7800, timeoutMillis, deleteRoomCallBack);
		this.machineNo = machineNo;
		this.password = password;
		this.roomId = roomId;
        this.callback = deleteRoomCallBack;
	}

	/**
	 * State -1 gives code -2, 0 gives 0 and 1 gives -4; other states make no call. This matches
	 * the add and edit mappings.
	 */
	private synchronized void dealData(byte[] data) {
        int state = AreaUtil.readIntAt(data, 16);
        switch (state){
			case -1:
                fail(-2);
                break;
            case 0:
                fail(0);
                break;
            case 1:
                fail(-4);
                break;
        }
	}

	@Override
	public final void onEvent(TaggedValue data) {
		// Tag 10 is shared with AddRoomRequest and EditRoomRequest, so each of them sees the same
		// replies.
		if(data.code != 10){
			return;
		}
		ReceivedData receivedData = (ReceivedData) data.getValue();
		dealData(receivedData.getData());
	}


	@Override
	protected final boolean checkParams() {
        if (callback != null){
            // Example: roomId 0 or -5 fails with -3, and 1 passes.
            if(roomId <= 0 ){
                callback.onFail(-3, "roomID  cannot <= 0");
                return false;
            }
		}
        return true;
	}

	@Override
	public final byte[] buildRequest() {
	    // Only roomId identifies the room; the name "1" and type 0 are fixed. password goes
	    // first and machineNo last.
	    return packetBuilder.buildSetPassword(password, 2, "1",this.roomId,0,machineNo);
	}
	@Override
	public final void onSuccess() {
		callback.onSuccess();
	}

}
