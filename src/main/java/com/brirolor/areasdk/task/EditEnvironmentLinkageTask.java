/*
 * Sends an edited environment linkage to the area host and reports the outcome. The request
 * carries the linkage, device and scene IDs plus a property condition. checkParams requires the
 * linkage to be non-null with positive IDs, and buildRequest packs propertyName, operator and
 * propertyValue into one int. onEvent routes code 23 replies to handleResponse, which maps the
 * status at offset 16 to a fail code.
 */
package com.brirolor.areasdk.task;

import android.util.Log;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.LengthCheckedTask;
import com.brirolor.areasdk.sdk.bean.EnvironmentLinkage;
import com.brirolor.areasdk.sdk.callback.EditEnvironmentLinkageCallBack;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 编辑环境联动
 * 
 */
public final class EditEnvironmentLinkageTask extends LengthCheckedTask
        implements EventListener {

    /**
     * 用户名
     */
    private final String userName;

    /**
     * 密码
     */
    private final String password;

    /**
     * 环境联动
     */
    private final EnvironmentLinkage environmentLinkage;

    /**
     * The callback.
     */
    private EditEnvironmentLinkageCallBack callback;


	/**
	 * Only code 23 events are handled as this task's reply; the payload is cast to ReceivedData.
	 */
	@Override
    public void onEvent(final TaggedValue packet) {
        if (packet.code == 23) {
            final ReceivedData receivedData = (ReceivedData) packet.getValue();
            handleResponse(receivedData.getData());
        }
    }

    /**
     * Instantiates a new edits the environment linkage task.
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
    public EditEnvironmentLinkageTask(AreaNetClient2 client, String areaIp,
            int areaPort, String userName, String password,
            EnvironmentLinkage environmentLinkage, long timeoutMills,
            EditEnvironmentLinkageCallBack callback) {
        // the port is always 7800, areaPort is not used
        super(client, areaIp, 7800, timeoutMills,
                callback);
        this.userName = userName;
        this.password = password;
        this.environmentLinkage = environmentLinkage;
        this.callback = callback;
    }

    /**
     * Deal data.
     *
     * @param data the data
     */
    private synchronized void handleResponse(byte[] data) {
        // Status 2 maps to fail(0) and -1 to fail(-2); every other status, 0 included, is logged
        // and mapped to fail(-4).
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
        // With no callback there is no way to report a rejection, so all checks are skipped.
        if (null == callback) {
            return true;
        }
        if (null == environmentLinkage) {
            callback.onFail(-3,
                    "environmentLinkage cannot be null");
            return false;
        }
        // linkageID, devID and sceneID are checked in that order, each must be above 0, and the
        // first one that fails reports -3 and stops validation.
        int linkageID = environmentLinkage.getLinkageID();
        if (linkageID <= 0) {
            callback.onFail(-3,
                    "environmentLinkage must > 0");
            return false;
        }
        int devID = environmentLinkage.getDevID();
        if (devID <= 0) {
            callback.onFail(-3,
                    "environmentLinkage's devID must > 0");
            return false;
        }
        int sceneID = environmentLinkage.getSceneID();
        if (sceneID <= 0) {
            callback.onFail(-3,
                    "environmentLinkage's sceneID must > 0");
            return false;
        }
        return true;
    }

    @Override
    public byte[] buildRequest() {
        // The four bytes are propertyName, operator, then the first two bytes intToBytes gives for
        // propertyValue; readIntAt reads them back as one int, the layout
        // SearchEnvironmentLinkageTask splits apart again. The byte casts keep only the low 8
        // bits, so a propertyName of 300 is sent as 44.
        byte[] data = new byte[4];
        data[0] = (byte) environmentLinkage.getPropertyName();
        data[1] = (byte) environmentLinkage.getOperator();
        byte[] value = AreaUtil.intToBytes(environmentLinkage.getPropertyValue());
        data[2] = value[0];
        data[3] = value[1];
        // This builder takes the password before the user name, then the constant 1, linkageID,
        // devID, the packed property int and sceneID; keep that order if the call changes.
        return packetBuilder.buildSetNetworkConfig(password, userName, 1,
                environmentLinkage.getLinkageID(),
                environmentLinkage.getDevID(), AreaUtil.readIntAt(data, 0),
                environmentLinkage.getSceneID());
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }

}
