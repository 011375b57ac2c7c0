/*
 * Checks a device password by sending it in a get-machine-info packet and reading the state word
 * at byte offset 12 of replies tagged 30. State 1 maps to code 0, state 0 to -2, and any other
 * value is logged as an error and mapped to -4.
 */
package com.brirolor.areasdk.task;

import android.util.Log;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.sdk.callback.CheckPasswordCallBack;
import com.brirolor.areasdk.util.AreaUtil;

public final class CheckPasswordRequest extends BaseTask implements EventListener {
	private final String password;
    private CheckPasswordCallBack callback;

    public CheckPasswordRequest(AreaNetClient2 areaNetClient, String ip, int port,
                                String machineNo, String password, long timeoutMillis,
                                CheckPasswordCallBack checkPasswordCallBack) {
        super(areaNetClient, ip, 7800, timeoutMillis, checkPasswordCallBack);
        this.password = password;
        this.callback = checkPasswordCallBack;
    }

	private synchronized void dealData(byte[] data) {
		// The state sits at offset 12 here, not at 16 as in the room and scene replies.
		int sResult = AreaUtil.readIntAt(data, 12);
		Log.d(tag, "dealData: state = " + sResult);
		switch (sResult) {
			// Unlike the room and scene tasks, every state leads to a call; the default branch
			// catches anything other than 0 and 1.
			case 0:fail(-2);break;
			case 1:fail(0);break;
			default:
				Log.e(tag, "dealData: state = " + sResult);
				fail(-4);
				break;
		}
	}

	@Override
	public final void onEvent(TaggedValue data) {
		if(data.code != 30){
			return;
		}
		ReceivedData receivedData = (ReceivedData) data.getValue();
		dealData(receivedData.getData());
	}
	@Override
	protected final boolean checkParams() {
		// Null and empty passwords both fail with -3; the check is skipped when no callback is
		// set.
		if(callback != null && (password == null || password.length() == 0)){
			callback.onFail(-3, "password cannot be null");
			return false;
		}
		return true;
	}
	@Override
	public final byte[] buildRequest() {
		// Only the password goes into this packet.
		return packetBuilder.buildGetMachineInfo(password);
	}
	@Override
	public final void onSuccess() {
		callback.onSuccess();
	}

}
