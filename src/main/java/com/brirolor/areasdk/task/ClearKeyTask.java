/*
 * Sends a request to clear an infrared key, identified by remoteID and keyID, and turns the reply
 * into a result code. checkParams validates the two IDs before anything is sent, and buildRequest
 * packs the user name, password, remoteID and keyID through packetBuilder. onEvent picks out
 * replies tagged 29 and passes their bytes to handleResponse, which reads a status word and calls
 * fail with a mapped code. The timeout is fixed at 10 seconds instead of being supplied by the
 * caller.
 */
package com.brirolor.areasdk.task;

import android.util.Log;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.sdk.callback.ClearKeyCallBack;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 清除码
 * 
 */
public final class ClearKeyTask extends BaseTask implements EventListener {

    private final String userName;

    private final String password;

    private final int remoteID;

    private final int keyID;

    private ClearKeyCallBack callback;


	/**
	 * Only events with code 29 count as this task's reply; all others are ignored, and a code-29
	 * event must carry a ReceivedData payload because of the cast.
	 */
	@Override
    public void onEvent(final TaggedValue packet) {
        if (packet.code == 29) {
            final ReceivedData receivedData = (ReceivedData) packet.getValue();
            handleResponse(receivedData.getData());
        }
    }

    /**
     * Instantiates a new clear key task.
     * 
     * @param client
     *            the client
     * @param callback
     *            the callback
     * 
     * @param areaIp
     *            the area ip
     * @param areaPort
     *            the area port
     */
    public ClearKeyTask(AreaNetClient2 client, String areaIp, int areaPort,
            String userName, String password, int remoteID, int keyID,
            ClearKeyCallBack callback) {
        // the port is always 7800, areaPort is not used
        super(client, areaIp, 7800, 10 * 1000,
                callback);
        this.userName = userName;
        this.password = password;
        this.remoteID = remoteID;
        this.keyID = keyID;
        this.callback = callback;
    }

    /**
     * Deal data.
     *
     * @param data the data
     */
    private synchronized void handleResponse(byte[] data) {
        // The status is the int at byte offset 16 of the reply, and each listed value maps to its
        // own code: -1 gives fail(-2), 0 gives fail(0), -2 gives fail(-10), and an unlisted value
        // such as 3 is logged and gives fail(-4).
        int status = AreaUtil.readIntAt(data, 16);
        switch (status) {
            case -1:
                fail(-2);
                break;
            case 0:
            	fail(0);
                break;
            case -2:
                fail(-10);
                break;
            default:
                Log.e(tag, "dealData: state = " + status);
            	fail(-4);
                break;
        }
    }

    @Override
    protected boolean checkParams() {
        // With no callback there is nowhere to report a bad parameter, so validation is skipped
        // and the task goes ahead.
        if (null == callback) {
            return true;
        }
        // remoteID must be positive only when keyID is 0: keyID 0 with remoteID 0 is rejected with
        // -3, while keyID 5 with remoteID 0 passes.
        if (keyID == 0 && remoteID <= 0) {
            callback.onFail(-3,
                    "remoteID cannot <= 0");
            return false;
        }
        if (keyID < 0) {
            callback.onFail(-3,
                    "keyID cannot < 0");
            return false;
        }
        return true;
    }

    @Override
    public byte[] buildRequest() {
        return packetBuilder.buildClearInfraredKey(userName, password,
                remoteID, keyID);
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }

}
