/*
 * Sends an infrared key's edited attributes and reports the reply status. The attributes are its
 * ID, name, type, x and y values and owning remoteID. checkParams validates the key ID and the
 * name's byte length. buildRequest passes all of them to buildSetDeviceAttributes after a leading
 * constant 5. Replies with code 28 go to handleResponse, which maps the status at offset 16 to a
 * fail code.
 */
package com.brirolor.areasdk.task;

import android.util.Log;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.LengthCheckedTask;
import com.brirolor.areasdk.sdk.bean.InfraredKey;
import com.brirolor.areasdk.sdk.callback.EditKeyCallBack;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 编辑码
 * 
 */
public final class EditKeyTask extends LengthCheckedTask implements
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
     * 红外码
     */
    private final InfraredKey key;

    /**
     * 回调
     */
    private EditKeyCallBack callback;


	/**
	 * Code 28 is the reply code here, the same code LearnKeyTask listens for.
	 */
	@Override
    public void onEvent(final TaggedValue packet) {
        if (packet.code == 28) {
            final ReceivedData receivedData = (ReceivedData) packet.getValue();
            handleResponse(receivedData.getData());
        }
    }

    /**
     * Instantiates a new edits the key task.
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
    public EditKeyTask(AreaNetClient2 client, String areaIp, int areaPort,
            String userName, String password, InfraredKey key,
            long timeoutMills, EditKeyCallBack callback) {
        // the port is always 7800, areaPort is not used
        super(client, areaIp, 7800, timeoutMills,
                callback);
        this.userName = userName;
        this.password = password;
        this.key = key;
        this.callback = callback;
    }

    /**
     * Deal data.
     *
     * @param data the data
     */
    private synchronized void handleResponse(byte[] data) {
        // Status 5, the same number passed first in the request, maps to fail(0); -1 maps to
        // fail(-2), and any other value is logged and mapped to fail(-4).
        int status = AreaUtil.readIntAt(data, 16);
        switch (status) {
            case -1:
                fail(-2);
                break;
            case 5:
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
        // Both checks sit inside the callback test, so with no callback the key is not inspected;
        // when a callback is set, key must be non-null because getKeyID is called on it directly.
        if (null != callback) {
            if (key.getKeyID() <= 0) {
                callback.onFail(-3,
                        "keyID cannot <= 0");
                return false;
            }

            // checkLength receives the user name with the key name; the name must be more than 0
            // and at most maxLength bytes, otherwise -16 is reported.
            if (!checkLength(userName, key.getKeyName())) {
                callback.onFail(-16, "keyName's bytes length must > 0 and <= "
                        + maxLength);
                return false;
            }
        }
        return true;
    }

    @Override
    public byte[] buildRequest() {
        // The leading 5 selects this edit form; LearnKeyTask calls the same builder with 2, a
        // blank name and zeros.
        return packetBuilder.buildSetDeviceAttributes(userName, password,
                5, key.getKeyID(),
                key.getKeyName(), key.getKeyType(), key.getX(), key.getY(),
                key.getRemoteID());
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }

}
