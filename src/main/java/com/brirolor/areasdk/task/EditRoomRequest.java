/*
 * Updates a room's name and type on the device using the packet builder with operation 1. dealData
 * then maps the state word at byte offset 16 of tag-10 replies to a result code. checkParams runs
 * in a fixed order (room present, positive ID, name length, non-negative type) and reports only
 * the first failure.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.LengthCheckedTask;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.EditRoomCallBack;
import com.brirolor.areasdk.util.AreaUtil;

public final class EditRoomRequest extends LengthCheckedTask implements EventListener {
    private final String machineNo;
    private final String password;
    private final Room room;
    private EditRoomCallBack callback;

    public EditRoomRequest(AreaNetClient2 areaNetClient, String ip, int port,
                           String machineNo, String password, Room room, long timeoutMillis,
                           EditRoomCallBack editRoomCallBack) {
        super(areaNetClient, ip, 7800, timeoutMillis, editRoomCallBack);
        this.machineNo =machineNo;
        this.password = password;
        this.room = room;
        this.callback = editRoomCallBack;
    }

    /**
     * State -1 gives code -2, 0 gives 0 and 1 gives -4; other states make no call.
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
        // Replies for add and delete also carry tag 10 and pass this filter.
        if(data.code != 10){
            return;
        }
        ReceivedData receivedData = (ReceivedData) data.getValue();
        dealData(receivedData.getData());
    }

    @Override
    protected final boolean checkParams() {
        // Without a callback, no check runs and true is returned.
        if (callback != null ){
            if(room == null){
                callback.onFail(-3, "room cannot be null");
                return false;
            }
            String roomName = room.getRoomName();
            int roomID = room.getRoomID();
            int roomType = room.getRoomType();
            // The ID is checked before the name. For example, ID 0 fails with -3 even when the
            // name is also too long.
            if (roomID <= 0) {
                callback.onFail(-3,
                        "roomID cannot <= 0");
                return false;
            }
            // Unlike AddRoomRequest, there is no separate empty-name check before this, so the
            // name's emptiness is left to checkLength and reported as -16.
            if (!checkLength(machineNo, roomName)) {
                callback.onFail(-16,
                        "roomName's bytes length must > 0 and <= " + maxLength);
                return false;
            }
            // Example: type 0 passes, and -1 fails with -3.
            if(roomType < 0 ){
                callback.onFail( -3,  "roomType cannot < 0");
                return false;
            }
        }
        return true;
    }

    @Override
    public final byte[] buildRequest() {
        // Sends the room's name, ID and type with operation 1, with password first and machineNo
        // last, in the same order as adding.
        return packetBuilder.buildSetPassword(password,1,room.getRoomName(),room.getRoomID(),room.getRoomType(),machineNo);
    }

    @Override
    public final void onSuccess() {
        callback.onSuccess();
    }

}
