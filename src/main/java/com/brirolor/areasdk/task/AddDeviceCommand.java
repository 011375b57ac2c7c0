/*
 * Builds a Device from a reply with event code 7 and hands it to the AddDeviceCallBack. Nothing is
 * sent, because buildRequest returns an empty array and start does nothing, so the task only
 * reacts to replies routed to onEvent. A reply of at least 48 bytes with a positive id at byte 16
 * fills the device field and calls finish(0, false). onSuccess then passes that device to the
 * callback.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.codec.CharsetUtil;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.callback.AddDeviceCallBack;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.util.AreaUtil;

import java.io.UnsupportedEncodingException;

/**
 * 添加设备的命令实现
 */
public final class AddDeviceCommand extends BaseTask implements EventListener{
	/**
	 * Null until a qualifying reply is parsed; onSuccess hands over whatever is here at that
	 * moment.
	 */
	private Device device;
	private AddDeviceCallBack callBack;
	
	public AddDeviceCommand(AreaNetClient2 areaNetClient, AddDeviceCallBack callBack) {
		super(areaNetClient, null, 0, 0L, callBack);
		this.callBack = callBack;
	}

	@Override
	public final byte[] buildRequest() {
		return new byte[0];
	}

	@Override
	public final void onEvent(TaggedValue message) {
		switch (message.code) {
		case 7:
			dealWithRes(((ReceivedData) message.getValue()).getData());
			break;
		}
	}

	@Override
	public final void onSuccess() {
		callBack.onSuccess(device);
	}

	@Override
	public final void start() {
		
	}
	
	public final void setCallBack(AddDeviceCallBack callBack) {
		// Sets both the inherited callback and this class's own field, so base-class reporting and
		// onSuccess use the same callback.
		this.callback = callBack;
		this.callBack = callBack;
	}

	private synchronized void dealWithRes(byte[] res) {
		// The last field read, roomID at offset 44, ends at byte 48, so any shorter reply is
		// ignored.
		if (res.length >= 48) {
			int devID = AreaUtil.readIntAt(res, 16);
			// A zero or negative id leaves device unset and does not finish the task.
			if(devID > 0){
				int unitCode = AreaUtil.readIntAt(res, 20);
				int devType = AreaUtil.readIntAt(res, 24);
				String name = null;
				try {
					// The name is the 16 bytes at offsets 28 to 43, trimmed; it stays null if the
					// charset is not supported.
					name = new String(res, 28, 16,
							CharsetUtil.DEFAULT_CHARSET).trim();// 设备名称
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				int roomID = AreaUtil.readIntAt(res, 44);
				device = new Device();
				// The cast to short keeps only the low 16 bits of roomID.
				device.setRoomID((short)roomID);
				device.setName(name);
				device.setDevType(devType);
				device.setDevID(devID);
				device.setUnitCode(unitCode);
				finish(0, false);
			}
		}
	}

}
