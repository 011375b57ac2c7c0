/*
 * Sends an infrared remote's edited ID, device type and name and reports the reply status.
 * checkParams validates the Remote, including the name's byte length through the inherited
 * checkLength and maxLength. buildRequest passes the values to buildEditName with a leading
 * constant 1. Replies tagged 25 go to handleResponse, which maps the status at offset 16 to a fail
 * code.
 */
package com.brirolor.areasdk.task;

import android.util.Log;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.LengthCheckedTask;
import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.areasdk.sdk.callback.EditInfraredCallBack;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 编辑红外
 * 
 */
public final class EditInfraredTask extends LengthCheckedTask implements
        EventListener {

    /**
     * 用户名
     */
    private final String userName;

    /**
     * 密码
     */
    private final String password;

    /**
     * 红外
     */
    private final Remote remote;

    /**
     * The callback.
     */
    private EditInfraredCallBack callback;


	/**
	 * Only code 25 events are handled as the reply; the payload must be a ReceivedData.
	 */
	@Override
    public void onEvent(final TaggedValue packet) {
        if (packet.code == 25) {
            final ReceivedData receivedData = (ReceivedData) packet.getValue();
            handleResponse(receivedData.getData());
        }
    }

    /**
     * Instantiates a new edits the infrared task.
     * 
     * @param client
     *            the client
     * @param timeoutMills
     *            the timeout mills
     * @param callback
     *            the callback
     * 
     * @param areaIp
     *            the area ip
     * @param areaPort
     *            the area port
     */
    public EditInfraredTask(AreaNetClient2 client, String areaIp, int areaPort,
            String userName, String password, Remote remote,
            long timeoutMills, EditInfraredCallBack callback) {
        // the port is always 7800, areaPort is not used
        super(client, areaIp, 7800, timeoutMills,
                callback);
        this.userName = userName;
        this.password = password;
        this.remote = remote;
        this.callback = callback;
    }

    /**
     * Deal data.
     *
     * @param data the data
     */
    private synchronized void handleResponse(byte[] data) {
        // Status 2 maps to fail(0) and -1 to fail(-2); any other value is logged and mapped to
        // fail(-4).
        int status = AreaUtil.readIntAt(data, 16);
        switch (status) {
            case -1:
                fail(-2);
                break;
            case 2:
            	fail(0);
                break;
            default:
                Log.e(tag, "dealData: state = " + status);
                fail(-4);
                break;
        }
    }

    @Override
    protected boolean checkParams() {
        // Without a callback, validation is skipped and the Remote is not inspected.
        if (null == callback) {
            return true;
        }
        if (null == remote) {
            callback.onFail(-3,
                    "infrared cannot be null");
            return false;
        }
        if (remote.getRemoteID() <= 0) {
            callback.onFail(-3,
                    "remoteID cannot <= 0");
            return false;
        }
        // checkLength also receives the user name, which SearchInfraredGatewayTask uses to pick
        // the charset for remote names; the name must be more than 0 and at most maxLength bytes,
        // otherwise -16 is reported.
        if (!checkLength(userName, remote.getName())) {
            callback.onFail(-16, "remoteName's bytes length must > 0 and <= "
                    + maxLength);
            return false;
        }
        int devType = remote.getDevType();
        // devType must lie in 0 to 5 inclusive, so 6 is rejected with -3;
        // SearchInfraredGatewayTask assigns types 1 through 5 when it reads remotes.
        if (devType < 0 || devType > 5) {
            callback.onFail(-3,
                    "devType cannot < 0 or > 5");
            return false;
        }
        return true;
    }

    @Override
    public byte[] buildRequest() {
        // The order is user name, password, the constant 1, remoteID, devType, name.
        return packetBuilder.buildEditName(userName, password,
                1, remote.getRemoteID(),
                remote.getDevType(), remote.getName());
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }

}
