/*
 * Builds the add request from machineNo, password and the Scene's name, then maps each reply state
 * through dealData to a result code. The base task gets the fixed port 7800. checkParams requires
 * a scene. Unlike room creation, it has no separate empty-name check, so the name is judged by
 * checkLength alone.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.LengthCheckedTask;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.callback.AddSceneCallBack;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * Adds a scene through buildRenameObject with operation 0 and scene ID 0. The reply state is read
 * at offset 16 of replies tagged 11.
 */
public final class AddSceneRequest extends LengthCheckedTask implements EventListener {
    private final String machineNo;
    private final String password;
    private final Scene scene;
    private AddSceneCallBack callback;

    public AddSceneRequest(AreaNetClient2 areaNetClient, String ip, int port,
                           String machineNo, String password, Scene scene, long timeoutMillis,
                           AddSceneCallBack addSceneCallBack) {
        super(areaNetClient, ip, 7800, timeoutMillis, addSceneCallBack);
        this.machineNo = machineNo;
        this.password = password;
        this.scene = scene;
        this.callback = addSceneCallBack;
    }

    /**
     * State -1 gives code -2, 0 gives 0 and 1 gives -4; any other state makes no call. This is the
     * same mapping the room tasks use.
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
        // DeleteSceneRequest also listens for tag 11 and reads the same offset, but it maps
        // different state values (4 and 5 rather than 0 and 1).
        if(data.code != 11){
            return;
        }
        ReceivedData receivedData = (ReceivedData) data.getValue();
        dealData(receivedData.getData());
    }
    @Override
    protected final boolean checkParams() {
        // Without a callback, every check is skipped and true is returned.
        if(callback != null ){
            if(scene == null){
                callback.onFail(-3, "scene cannot be null");
                return false;
            }
            String sceneName = scene.getName();
            // A failed length check reports -16, with the base class's maxLength in the message.
            if (!checkLength(machineNo, sceneName)) {
                callback.onFail(-16,
                        "sceneName's bytes length must > 0 and <= "
                                + maxLength);
                return false;
            }
        }
        return true;
    }

    @Override
    public final byte[] buildRequest() {
        // machineNo goes first and password second here, as in deletion.
        return packetBuilder.buildRenameObject(machineNo,password,0,0,scene.getName());
    }
    @Override
    public final void onSuccess() {
        callback.onSuccess();
    }

}
