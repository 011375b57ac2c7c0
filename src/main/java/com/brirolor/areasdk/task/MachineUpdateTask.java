/*
 * Drives a firmware update over UDP. start checks the file when a callback exists, registers this
 * object for events and gives the file to a FirmwareUpdateTask worker built with this instance.
 * Acks arriving as event code 36 are parsed into the package-private fields lastPacketIndex,
 * packetReady and lostPackets, which that worker can reach through the instance. Outgoing packets
 * go through sendPacket to the client's UDP server queue, and cancel stops the worker.
 */
package com.brirolor.areasdk.task;

import android.util.Log;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventDispatcher;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.protocol.SendTask;
import com.brirolor.areasdk.protocol.UdpPacketBuilder;
import com.brirolor.areasdk.sdk.callback.UpdateVersionCallBack;
import com.brirolor.areasdk.util.AreaUtil;

import java.io.File;
import java.net.InetAddress;

public final class MachineUpdateTask implements EventListener {

	private final File file;
	private FirmwareUpdateTask worker;

	final String machineNo;
	final int port;
	UpdateVersionCallBack callback;

	private AreaNetClient2 session;
	UdpPacketBuilder udpChannel;

	public MachineUpdateTask(AreaNetClient2 session, String machineNo, int port, File file,
							 UpdateVersionCallBack callback) {
		this.session = session;
		this.file = file;
		this.machineNo = machineNo;
		this.port = 7800;
		this.callback = callback;
		udpChannel = session.getPacketQueue();
	}

	int resumePacketIndex = 0;
	boolean packetReady;//当前包是否收到确认
	int lostPackets = 0;
	int sentCount = 0;

	/**
	 * Per instance, so each MachineUpdateTask keeps its own value.
	 */
	int lastPacketIndex;
	int packetCount;
	/**
	 * @param buf 接收到的网络通讯包内容（从包头开始）
	 */
	private synchronized void parseUpdateAck(byte[] buf) {
		try {
			// The ack carries three shorts after the header: the total packet count at 16, the
			// acknowledged index at 18 and a length at 20. The local packetCount hides the field
			// of the same name.
			short packetCount = AreaUtil.readShortAt(buf, 16);
			int packetIndex = AreaUtil.readShortAt(buf, 18);
			short len = AreaUtil.readShortAt(buf, 20);

			// Negative shorts are shifted up by 256, so -3 becomes 253.
			if (packetCount < 0) {
				packetCount = (short) (packetCount + 256);
			}
			if (packetIndex < 0) {
				packetIndex = (short) (packetIndex + 256);
			}

			Log.d("MachineUpdateTask", "dealData: packetCount = " + packetCount);
			Log.d("MachineUpdateTask", "dealData: packetIndex = " + packetIndex);
			Log.d("MachineUpdateTask", "dealData: len = " + len);
			// An ack with a different packet total, or with an index beyond that total, changes
			// nothing.
			if (this.packetCount != packetCount 
					|| packetIndex > packetCount) {
				return;
			}

			// An index one past lastPacketIndex confirms the current packet. Otherwise
			// lastPacketIndex is realigned to index - 1, so an ack of 5 sets it to 4. Both paths
			// mark the packet ready and clear lostPackets.
			if (packetIndex == lastPacketIndex + 1) {
				packetReady = true;
				lostPackets = 0;
			} else {//包索引不一致，要进行重发处理
				Log.w("MachineUpdateTask", "主机返回的包索引和当前发的包不一样，重发，packetIndex = " + packetIndex);
				lastPacketIndex = packetIndex - 1;
				packetReady = true;
				lostPackets = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void startSending() {
		worker = new FirmwareUpdateTask(this);
		worker.execute(file);
	}

	public final void start() {
		boolean flag = true;
		// A missing file is reported as -12, and then nothing is registered or started.
		if (callback != null && (file == null || !file.exists())) {
			callback.onFail(-12, "file err");
			flag = false;
		}
		if (flag) {
			// Registration comes before the worker starts, so acks to the first packets can reach
			// onEvent.
			EventDispatcher.register(this);
			this.startSending();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onEvent(TaggedValue tv) {
		switch (tv.code) {
		case 36:
			ReceivedData data = (ReceivedData) tv.getValue();
			parseUpdateAck(data.getData());
			break;
		default:
			break;
		}
	}

	protected final void sendPacket(InetAddress inetAddress, int port, byte[] data) {
		SendTask task = new SendTask(inetAddress, port, data);
		this.session.getUdpServer().enqueue(task);
	}

	public final void cancel(){
		// Does nothing before start has created a worker, or once the worker is already cancelled.
		if(worker != null && !worker.isCancelled()){
			this.worker.cancel(true);
		}
	}
}
