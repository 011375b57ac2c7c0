/*
 * Drives one WiFi provisioning attempt. connect hands the SSID and password to the SmartLinkSetup
 * singleton and registers for events, onLinked collects linked devices, and an event with code 35
 * is parsed into a Machine. The outcome reaches the WifiConnectCallBack from the event handler or
 * onWaitComplete, both only while connecting is set, or from onTimeOut. The machine, linkedDevices
 * and connecting fields are shared across these callbacks and are reset at each new connect. stop
 * unregisters the listener and halts the setup.
 */
package com.brirolor.areasdk.smartlink;

import android.content.Context;
import android.util.Log;

import com.brirolor.areasdk.event.EventDispatcher;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.smartlink.SmartLinkConnector;
import com.brirolor.areasdk.smartlink.SmartLinkListener;
import com.brirolor.areasdk.smartlink.LinkedDevice;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.util.AreaUtil;
import com.brirolor.areasdk.codec.CharsetUtil;
import com.brirolor.areasdk.codec.HexUtil;
import com.brirolor.areasdk.sdk.bean.Machine;
import com.brirolor.areasdk.sdk.callback.WifiConnectCallBack;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * 智能链接管理器，WiFi配置链接逻辑主要入口
 */
public class SmartLinkManager implements EventListener, SmartLinkListener {

	private SmartLinkConnector smartLink;

	private List<LinkedDevice> linkedDevices;

	private WifiConnectCallBack callBack;
	/**
	 * Set only after start succeeds; while true, a further connect call just replaces the callback
	 * and does not restart.
	 */
	private boolean connecting = false;
	/**
	 * Null until an event with code 35 is parsed; chooses between the OK and timeout callbacks.
	 */
	private Machine machine;

	private SmartLinkManager() {
		this.linkedDevices = new ArrayList<LinkedDevice>();
		this.connecting = false;
		this.smartLink = SmartLinkSetup.getInstance();
	}

	/**
	 * Package-private entry used by ManagerHolder so the no-arg constructor can stay private.
	 */
	SmartLinkManager(byte unused) {
		this();
	}

	public static SmartLinkManager getInstance() {
		return ManagerHolder.instance;
	}

	/**
	 * 实现了WiFi配置监听器，主要进行设备的链接操作
	 * @param context
	 * @param pwd
	 * @param ssid
	 * @param callBack
	 * @throws SocketException
	 * @throws UnknownHostException
     */
	public void connect(Context context, String pwd, String ssid, WifiConnectCallBack callBack) throws SocketException, UnknownHostException  {
		// Registration happens on every call, even when an attempt is already running.
		EventDispatcher.register(this);
		this.callBack = callBack;
		if (!connecting) {
			try {
				// Results of a previous attempt are cleared before starting, so stale data cannot
				// produce an OK report.
				machine = null;
				linkedDevices.clear();
				smartLink.setListener(this);//实现WiFi配置监听器，主要进行设备的链接操作
				smartLink.start(context.getApplicationContext(), ssid.trim(), pwd.trim());
				connecting = true;
			} catch (Exception e) {
				e.printStackTrace();
				// A failed start is reported as a timeout and leaves connecting false, so a later
				// connect can retry.
				callBack.onConnectTimeOut();
			}
		}
	}

	public void stop() {
		EventDispatcher.unregister(this);
		if (smartLink != null) {
			smartLink.setListener(null);
			smartLink.stop();
		}
		connecting = false;
	}

	@Override
	public void onTimeOut() {
		Log.d("SmartLinkManipulatorV7", "onTimeOut: ");
		// Unlike the other reporting paths, this one does not check connecting first.
		connecting = false;
		if (machine == null) {
			callBack.onConnectTimeOut();
		}else {
			callBack.onConnectOk(machine);
		}
	}

	@Override
	public void onLinked(LinkedDevice linkeDevice) {
		Log.d("SmartLinkManipulatorV7", "onLinked: ");
		linkedDevices.add(linkeDevice);
	}

	@Override
	public void onEvent(TaggedValue message) {
		// Only code 35 is handled; other codes are ignored.
		switch (message.code) {
		case 35:
			try {
				ReceivedData r = (ReceivedData) message.getValue();
				String ip = r.getAddress().getHostAddress();
				byte[] data = r.getData();
				machine = new Machine();
				// The payload is read with the name at bytes 16–47, a type value at offset 48, and
				// the number at bytes 52–75 in GBK.
				int machineTypeid = AreaUtil.readIntAt(data, 48);
				String num = new String(data, 52, 24, "GBK").trim();
				// The name's charset is chosen from the decoded number, so the number must be
				// decoded first.
				String s = new String(data, 16, 32,
						CharsetUtil.charsetFor(num)).trim();
				machine.setName(s);
				machine.setNum(num);
				machine.setIp(ip);
				// Type values other than 1 or 2 leave the machine type unset.
				if (machineTypeid == 1) {
					machine.setMachineType(1);
				} else if (machineTypeid == 2) {
					machine.setMachineType(2);
				}
				// 硬件型号：第76到第87个字节，从后向前转成十六进制
				if (data.length > 87) {
					int from = 87;
					StringBuilder sbd = new StringBuilder();
					while (from > 75) {
						byte b = data[from];
						sbd.append(HexUtil.toHex(b));
						from--;
					}
					String hardCode = sbd.toString();
					machine.setHardCode(hardCode);
				}
				Log.d("SmartLinkManipulatorV7", "wifi连接成功上报: machine="+machine.toString());

				// The report here depends on onLinked having added a device, not on the parsed
				// machine; stop then ends the attempt.
				if (connecting) {
					if (linkedDevices.size() <= 0) {//linkedDevices，来自onLinked()
						callBack.onConnectTimeOut();
					}else if (linkedDevices.size() > 0) {
						callBack.onConnectOk(machine);
					}
					stop();
				}

			} catch (Exception e) {
				// Parse errors are only logged, machine may be left partly filled, and no callback
				// is sent from here.
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 完毕后检测链接情况
	 */
	@Override
	public void onWaitComplete() {
		Log.d("SmartLinkManipulatorV7", "onCompleted: ");
		try {
			// This blocks the calling thread for 5 seconds, giving a late event time to set
			// machine before deciding.
			Thread.sleep(5000);
			if (connecting) {
				if (machine == null) {
					callBack.onConnectTimeOut();
				}else {
					callBack.onConnectOk(machine);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}finally {
			// This runs even on interruption, so the attempt ends here either way.
			connecting = false;
		}

	}

}
