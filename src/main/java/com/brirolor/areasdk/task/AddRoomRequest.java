/*
 * Adds a room on the device. checkParams validates the Room, and buildRequest encodes it with
 * operation 0. onEvent takes replies tagged 10 and passes their bytes to dealData, which maps the
 * state word at byte offset 16 to a result code. The base task gets the fixed port 7800 and the
 * callback; the callback is also kept here for the checks and onSuccess. EditRoomRequest and
 * DeleteRoomRequest also handle tag 10, so the tag alone does not tell these operations apart.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.LengthCheckedTask;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.AddRoomCallBack;
import com.brirolor.areasdk.util.AreaUtil;

public final class AddRoomRequest extends LengthCheckedTask implements EventListener {
    private final String machineNo;
    private final String password;
    private final Room room;
    private AddRoomCallBack callback;

    public AddRoomRequest(AreaNetClient2 areaNetClient, String ip, int port,
                          String machineNo, String password, Room room, long timeoutMillis,
                          AddRoomCallBack addRoomCallBack) {
        super(areaNetClient, ip, 7800, timeoutMillis, addRoomCallBack);
        this.machineNo = machineNo;
        this.password = password;
        this.room = room;
        this.callback = addRoomCallBack;
    }

	/**
	 * Maps state -1 to code -2, 0 to 0 and 1 to -4; any other state makes no call. It is
	 * synchronized, so two replies are never mapped at the same time.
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
		// Every tag reaches this listener; only tag 10 is acted on, and the rest are dropped here.
		if(data.code != 10){
			return;
		}
		ReceivedData receivedData = (ReceivedData) data.getValue();
		dealData(receivedData.getData());
	}
	@Override
	protected final boolean checkParams() {
		// The checks run only when a callback is set; with none, the method returns true without
		// looking at room.
		if(callback != null ){
            if(room == null){
                callback.onFail(-3, "room cannot be null");
                return false;
            }
            String roomName = room.getRoomName();
            int roomType = room.getRoomType();
            // The empty-name check runs first and reports -3, so -16 comes only from the
            // byte-length check.
            if(AreaUtil.isNullOrEmpty(roomName)){
                callback.onFail( -3,  "roomName cannot be empty");
                return false;
            }
            // Measures the name's byte length against maxLength, with machineNo passed to
            // checkLength.
            if (!checkLength(machineNo, roomName)) {
                callback.onFail(-16,
                        "roomName's bytes length must > 0 and <= " + maxLength);
                return false;
            }
            // Example: type 0 passes, and type -1 fails with -3.
            if(roomType < 0 ){
                callback.onFail( -3,  "roomType cannot < 0");
                return false;
            }
		}
		return true;
	}
	@Override
	public final byte[] buildRequest() {
	    // The same packet builder serves add (0), edit (1) and delete (2). password goes first
	    // and machineNo last.
	    return packetBuilder.buildSetPassword(password,0,room.getRoomName(),room.getRoomID(),room.getRoomType(),machineNo);
	}
	@Override
	public final void onSuccess() {
		callback.onSuccess();
	}

}
