/*
 * Sends an alarm device's edited settings to the area host and reports the reply's status. Those
 * settings are the device ID, entry delay, alarm delay and alarm type. checkParams rejects a null
 * device or a zero devID, and buildRequest reads the four values from the AlarmDevice into
 * packetBuilder.buildSetWorkMode. onEvent routes replies tagged 9 into handleResponse, which maps
 * the status at offset 16 to a fail code. The caller supplies the timeout.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.sdk.bean.AlarmDevice;
import com.brirolor.areasdk.sdk.callback.EditAlarmDeviceCallBack;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 编辑报警设备
 * 
 */
public final class EditAlarmDeviceTask extends BaseTask implements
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
     * 报警设备
     */
    private final AlarmDevice alarmDevice;

    /**
     * 回调
     */
    private EditAlarmDeviceCallBack callback;


	/**
	 * Only code 9 events are treated as the reply, and their payload must be a ReceivedData for
	 * the cast to hold.
	 */
	@Override
    public void onEvent(final TaggedValue packet) {
        if (packet.code == 9) {
            final ReceivedData receivedData = (ReceivedData) packet.getValue();
            handleResponse(receivedData.getData());
        }
    }

    /**
     * Instantiates a new edits the alarm device task.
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
    public EditAlarmDeviceTask(AreaNetClient2 client, String areaIp,
            int areaPort, String userName, String password,
            AlarmDevice alarmDevice, long timeoutMills,
            EditAlarmDeviceCallBack callback) {
        // the port is always 7800, areaPort is not used
        super(client, areaIp, 7800, timeoutMills,
                callback);
        this.userName = userName;
        this.password = password;
        this.alarmDevice = alarmDevice;
        this.callback = callback;
    }

    /**
     * Deal data.
     *
     * @param data the data
     */
    private synchronized void handleResponse(byte[] data) {
        // The status is the int at byte offset 16: -1 maps to fail(-2), 0 to fail(0) and 1 to
        // fail(-4).
        int status = AreaUtil.readIntAt(data, 16);
        switch (status) {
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
    protected boolean checkParams() {
        // Without a callback, validation is skipped because a failure could not be reported.
        if (null == callback) {
            return true;
        }
        // The null check must come first, since the getters below and buildRequest all dereference
        // alarmDevice.
        if (null == alarmDevice) {
            callback.onFail(-3,
                    "AlarmDevice cannot be null");
            return false;
        }
        int devID = alarmDevice.getDevID();
        int intoDelay = alarmDevice.getIntoDelay();
        int alarmDelay = alarmDevice.getAlarmDelay();
        int alarmType = alarmDevice.getAlarmType();
        // devID is the only value tested: zero is rejected with -3, while negative IDs and any
        // delay or type values pass.
        if (devID == 0) {
            callback.onFail(-3,
                    "devID cannot be zero");
            return false;
        }
        return true;
    }

    @Override
    public byte[] buildRequest() {
        // The values are read from the bean when the request is built, not at construction, so
        // changes made to the AlarmDevice before sending are included; the order is devID,
        // intoDelay, alarmDelay, alarmType.
        return packetBuilder.buildSetWorkMode(userName, password,
                alarmDevice.getDevID(), alarmDevice.getIntoDelay(),
                alarmDevice.getAlarmDelay(), alarmDevice.getAlarmType());
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }

}
