package com.brirolor.areasdk.task;

import android.util.Log;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.sdk.callback.LearnKeyCallBack;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 学习码
 * 
 */
public final class LearnKeyTask extends BaseTask implements
        EventListener {

    private static String userName;

    private static String password;

    private static int remoteID;

    private static int keyID;

    private static LearnKeyCallBack callback;


	@Override
    public void onEvent(final TaggedValue packet) {
        if (packet.code == 28) {
            final ReceivedData receivedData = (ReceivedData) packet.getValue();
            handleResponse(receivedData.getData());
        }
    }

    /**
     * Instantiates a new learn key task.
     * 
     * @param client
     *            the client
     * @param areaIp
     *            the area ip
     * @param areaPort
     *            the area port
     * @param callbackTmp
     *            the callback
     */
    private LearnKeyTask(AreaNetClient2 client, String areaIp, int areaPort,
            LearnKeyCallBack callbackTmp) {
        super(client, areaIp, areaPort, 60 * 1000, callbackTmp);
    }

    /**
     * Returns the shared learn key task, updated with the given values.
     *
     * @param client the client
     * @param areaIp the area ip
     * @param areaPort the area port
     * @param userName the user name
     * @param password the password
     * @param remoteID the remote id
     * @param keyID the key id
     * @param callbackTmp the callback tmp
     * @return the learn key task
     */
    public static LearnKeyTask create(AreaNetClient2 client, String areaIp,
            int areaPort, String userName, String password, int remoteID,
            int keyID, LearnKeyCallBack callbackTmp) {
        // the port is always 7800, areaPort is not used
        if (LearnKeyTaskHolder.instance == null) {
            LearnKeyTaskHolder.instance = new LearnKeyTask(client, areaIp,
                    7800, callbackTmp);
        }
        LearnKeyTaskHolder.instance.host = areaIp;
        LearnKeyTaskHolder.instance.port = 7800;
        LearnKeyTaskHolder.instance.callback = callbackTmp;
        LearnKeyTask.userName = userName;
        LearnKeyTask.password = password;
        LearnKeyTask.remoteID = remoteID;
        LearnKeyTask.keyID = keyID;
        LearnKeyTask.callback = callbackTmp;
        return LearnKeyTaskHolder.instance;
    }

    /**
     * Deal data.
     *
     * @param data the data
     */
    private synchronized void handleResponse(byte[] data) {
        int status = AreaUtil.readIntAt(data, 16);
        Log.d(tag, "dealData: state = " + status);
        switch (status) {
            case -1:
         	   fail(-2);
                break;
            case 2:
            	fail(0);
                break;
            case 4:
            	fail(-1);
                break;
            default:
                Log.e(tag, "dealData: state = " + status);
             	fail(-4);
                break;
        }
    }

    @Override
    protected boolean checkParams() {
        if (null != callback && keyID <= 0) {
            callback.onFail(-3,
                    "keyID cannot <= 0");
            return false;
        }
        return true;
    }

    @Override
    public byte[] buildRequest() {
        return packetBuilder.buildSetDeviceAttributes(userName, password,
                2, keyID, " ",
                0, 0, 0, remoteID);
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }

}
