/*
 * Builds request packets for a UDP device protocol, one complete frame per public build method,
 * returned as a byte array. Every frame except the heartbeat begins with a four-byte sequence from
 * the synchronized, process-wide nextTimeSeed counter, followed by a four-byte length field. Most
 * builders stream fields through a ByteWriter: they write 0 as a placeholder length and patch the
 * real size in at offset 4 after the last field. The scene, status and control builders instead
 * copy fields into a fixed-size array at hard-coded offsets. buildSecureCommand also wraps its
 * body in an extra 20-byte addressing header.
 */
package com.brirolor.areasdk.protocol;

import android.util.Log;

import com.brirolor.areasdk.codec.ByteWriter;
import com.brirolor.areasdk.codec.CharsetUtil;
import com.brirolor.areasdk.codec.HexCodec;
import com.brirolor.areasdk.protocol2.ElecCommand;
import com.brirolor.areasdk.sdk.bean.SceneLinkage;
import com.brirolor.areasdk.util.AreaUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Two header shapes recur after sequence and length. In the first, 36865 sits at offset 8,
 * followed by the 36-wide password hash and a small sub-operation number. In the second, 20 sits
 * at offset 8, followed by a filler int at offset 12, the hash and an ElecCommand code. Most
 * builders that take a hex string parse it with HexCodec and write the resulting bytes as the
 * frame's final field.
 */
public class UdpPacketBuilder {
	/**
	 * Target array of the fixed-layout builders. Each of them assigns a fresh array before filling
	 * it, so a frame already returned to a caller is not written by later calls.
	 */
	private byte[] frame = null;
	/**
	 * Scratch copies of the latest sequence, length, command and opcode bytes. Every build that
	 * uses them reassigns them first, and none is read in a later call.
	 */
	private byte[] sequence = new byte[4];
	private byte[] lengthField = new byte[4];
	private byte[] command = new byte[4];
	private byte[] opCode = new byte[4];

	/**
	 * Last value handed out by nextTimeSeed. It is static, so every instance shares one counter,
	 * and it is guarded by that method's class-level lock.
	 */
	private static int lastTimeSeed;

	/**
	 * Turns the wall clock into a small int and never returns a value equal to or just below the
	 * previous one, unless the drop exceeds 60000.
	 */
	public static synchronized int nextTimeSeed() {
		String milliseconds = String.valueOf(new Date().getTime());
		// Drops the first four digits of the epoch-millisecond count, so 1234567890123 becomes
		// "567890123". With a 13-digit count the nine digits left are at most 999,999,999 and fit
		// in an int. The seed falls back to small values each time the dropped digits advance.
		int seed = Integer.parseInt(milliseconds.substring(4, milliseconds.length()));
		// Packets built in the same millisecond get the next number, so no two share a sequence.
		lastTimeSeed = seed > lastTimeSeed || lastTimeSeed - seed > 60000 ? seed : lastTimeSeed + 1;
		return lastTimeSeed;
	}

	// Prepends a 20-byte header (sequence, length, 525, target IP, remote index) to the payload.
	private byte[] wrapWithHeader(String targetIp, int remoteIndex, byte[] payload) {
		// Example: a 36-byte payload yields a 56-byte frame whose length field holds 56, with the
		// payload copied unchanged from offset 20.
		int frameLength = payload.length + 20;
		byte[] requestPacket = new byte[frameLength];
		// Takes a fresh counter value, so a payload that already carries a sequence gets a
		// different one in this outer header.
		byte[] sequenceBytes = nextSequence();
		byte[] lengthBytes = AreaUtil.intToBytes(frameLength);
		byte[] portBytes = AreaUtil.intToBytes(525);
		byte[] ipBytes = new byte[4];

		try {
			ipBytes = InetAddress.getByName(targetIp).getAddress();
		} catch (UnknownHostException unknownHostException) {
			System.out.println("UDPProtocol: ip地址转换错误!");
		}

		byte[] remoteIndexBytes = AreaUtil.intToBytes(remoteIndex);
		System.arraycopy(sequenceBytes, 0, requestPacket, 0, 4);
		System.arraycopy(lengthBytes, 0, requestPacket, 4, 4);
		System.arraycopy(portBytes, 0, requestPacket, 8, 4);
		System.arraycopy(ipBytes, 0, requestPacket, 12, 4);
		System.arraycopy(remoteIndexBytes, 0, requestPacket, 16, 4);
		System.arraycopy(payload, 0, requestPacket, 20, payload.length);
		return requestPacket;
	}

	/**
	 * Converts one fresh nextTimeSeed value into the four sequence bytes and also stores them in
	 * the sequence field.
	 */
	private byte[] nextSequence() {
		sequence = AreaUtil.intToBytes(nextTimeSeed());
		return sequence;
	}

	/**
	 * Streams the sequence, a zero length placeholder, 36865, 55, three values cut to 16 bits, and
	 * then the data bytes unchanged. With ten data bytes the frame is 4+4+4+4+2+2+2+10 = 32 bytes,
	 * and 32 is patched in.
	 */
	public final byte[] buildDataPacket(int firstValue, int secondValue, int thirdValue, byte[] data) {
		sequence = nextSequence();
		ByteWriter writer = new ByteWriter(1524);
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeInt(36865);
		writer.writeInt(55);
		// Each cast keeps only the low 16 bits: 70000 goes out as 4464, and 40000 as -25536.
		writer.writeShort((short) firstValue);
		writer.writeShort((short) secondValue);
		writer.writeShort((short) thirdValue);
		writer.writeBytes(data);
		// total packet length goes into the length field at offset 4
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Built with the writer only: sequence, zero placeholder, 17, another zero int, then the
	 * hashed argument in a 36-wide GBK field, with the length patched at the end.
	 */
	public final byte[] buildGetMachineInfo(String passwordMd5) {
		ByteWriter packetWriter = new ByteWriter();
		frame = new byte[48];
		sequence = nextSequence();
		lengthField = AreaUtil.intToBytes(frame.length);
		command = AreaUtil.intToBytes(17);
		packetWriter.writeBytes(sequence);
		packetWriter.writeInt(0);
		packetWriter.writeInt(17);
		packetWriter.writeInt(0);
		packetWriter.writeString(AreaUtil.md5(passwordMd5), 36, "GBK");
		packetWriter.patchInt(packetWriter.size(), 4);
		return packetWriter.toByteArray();
	}

	/**
	 * Fills a fixed 68-byte frame. Bytes not copied into, including 56–59 and 64–67 and any gap
	 * after the hash, stay zero from array initialization. The length slot always holds 68.
	 */
	public final byte[] buildGetScene(String password, int macId) {
		frame = new byte[68];
		sequence = nextSequence();
		lengthField = AreaUtil.intToBytes(frame.length);
		command = AreaUtil.intToBytes(20);
		byte[] passwordBytes = AreaUtil.md5(password).getBytes();
		opCode = AreaUtil.intToBytes(ElecCommand.ELEC_GETSCENCE.getCode());
		byte[] sceneType = AreaUtil.intToBytes(0);
		// A second counter value, taken after the sequence, goes into the time slot at offset 12.
		// It usually differs from the sequence at offset 0; within one millisecond it is the
		// sequence plus one.
		byte[] timeSeed = AreaUtil.intToBytes(nextTimeSeed());
		System.arraycopy(sequence, 0, frame, 0, 4);
		System.arraycopy(lengthField, 0, frame, 4, 4);
		System.arraycopy(command, 0, frame, 8, 4);
		System.arraycopy(timeSeed, 0, frame, 12, 4);
		// The hash starts at 16 and the opcode is copied afterwards at 52, so a hash string up to
		// 36 bytes keeps its own space. getBytes uses the platform default charset here.
		System.arraycopy(passwordBytes, 0, frame, 16, passwordBytes.length);
		System.arraycopy(opCode, 0, frame, 52, 4);
		System.arraycopy(sceneType, 0, frame, 60, 4);
		return frame;
	}

	/**
	 * A zero seedHint draws a new counter value, and a zero timeHint copies the seed. Passing
	 * earlier values back reproduces those two fields exactly. Example: hints 0 and 0 with the
	 * counter at 567890123 put 567890123 at offsets 0 and 12; hints 42 and 0 put 42 at both.
	 */
	public final byte[] buildActivateScene(String password, int sceneId, int seedHint, int timeHint) {
		frame = new byte[60];
		if (seedHint == 0) {
			seedHint = nextTimeSeed();
		}

		sequence = AreaUtil.intToBytes(seedHint);
		if (timeHint == 0) {
			timeHint = seedHint;
		}

		byte[] timeSeed = AreaUtil.intToBytes(timeHint);
		// The length is the fixed array size, 60, not derived from content. The scene id fills the
		// last four bytes, starting at 56.
		lengthField = AreaUtil.intToBytes(frame.length);
		command = AreaUtil.intToBytes(20);
		byte[] passwordBytes = AreaUtil.md5(password).getBytes();
		opCode = ElecCommand.ELEC_ACTIVESCENCE.toBytes();
		byte[] sceneIdBytes = AreaUtil.intToBytes(sceneId);
		System.arraycopy(sequence, 0, frame, 0, 4);
		System.arraycopy(lengthField, 0, frame, 4, 4);
		System.arraycopy(command, 0, frame, 8, 4);
		System.arraycopy(timeSeed, 0, frame, 12, 4);
		System.arraycopy(passwordBytes, 0, frame, 16, passwordBytes.length);
		System.arraycopy(opCode, 0, frame, 52, 4);
		System.arraycopy(sceneIdBytes, 0, frame, 56, 4);
		return frame;
	}

	/**
	 * Same hint rules as buildActivateScene, on a 68-byte frame: object id at 56, status value at
	 * 60, and an explicit zero int at 64.
	 */
	public final byte[] buildSingleDeviceStatus(
			String password,
			int objectId,
			int statusValue,
			int seedHint,
			int timeHint) {

		frame = new byte[68];
		if (seedHint == 0) {
			seedHint = nextTimeSeed();
		}

		sequence = AreaUtil.intToBytes(seedHint);
		if (timeHint == 0) {
			timeHint = seedHint;
		}

		byte[] timeSeed = AreaUtil.intToBytes(timeHint);
		lengthField = AreaUtil.intToBytes(frame.length);
		command = AreaUtil.intToBytes(20);
		byte[] passwordBytes = AreaUtil.md5(password).getBytes();
		opCode = AreaUtil.intToBytes(ElecCommand.ELEC_SINGLE_DEVICE_STATUS.getCode());
		byte[] controlTypeBytes = AreaUtil.intToBytes(objectId);
		byte[] statusValueBytes = AreaUtil.intToBytes(statusValue);
		byte[] reservedZero = AreaUtil.intToBytes(0);

		System.arraycopy(sequence, 0, frame, 0, 4);
		System.arraycopy(lengthField, 0, frame, 4, 4);
		System.arraycopy(command, 0, frame, 8, 4);
		System.arraycopy(timeSeed, 0, frame, 12, 4);
		System.arraycopy(passwordBytes, 0, frame, 16, passwordBytes.length);
		System.arraycopy(opCode, 0, frame, 52, 4);
		System.arraycopy(controlTypeBytes, 0, frame, 56, 4);
		System.arraycopy(statusValueBytes, 0, frame, 60, 4);
		System.arraycopy(reservedZero, 0, frame, 64, 4);
		return frame;
	}

	/**
	 * Writes the 36865 header with sub-operation 49, the scene and group ids cut to 16 bits, the
	 * caller's timeSeed and entryCount, and then one record per linkage.
	 */
	public final byte[] buildSetSceneLinkage(
			String password,
			int sceneId,
			int sceneGroupId,
			int entryCount,
			int timeSeed,
			List<SceneLinkage> linkages) {

		sequence = nextSequence();
		ByteWriter packetWriter = new ByteWriter();
		packetWriter.writeBytes(sequence);
		packetWriter.writeInt(0);
		packetWriter.writeInt(36865);
		packetWriter.writeString(AreaUtil.md5(password), 36, "GBK");
		packetWriter.writeInt(49);
		packetWriter.writeShort((short) sceneId);
		packetWriter.writeShort((short) sceneGroupId);
		packetWriter.writeInt(timeSeed);
		// entryCount is written as given, not counted from linkages, so keeping it equal to
		// linkages.size() is up to the caller.
		packetWriter.writeInt(entryCount);

		// Each entry is four ints plus four zero bytes, 20 bytes in all, so three linkages add 60
		// bytes before the length is patched. A null list throws NullPointerException here.
		for (SceneLinkage sceneLink : linkages) {
			packetWriter.writeInt(sceneLink.getDeviceID());
			packetWriter.writeInt(sceneLink.getRemoteID());
			packetWriter.writeInt(sceneLink.getStatus());
			packetWriter.writeInt(sceneLink.getTime());
			packetWriter.writeBytes(new byte[4]);
		}

		packetWriter.patchInt(packetWriter.size(), 4);
		return packetWriter.toByteArray();
	}

	/**
	 * Same hint rules as buildActivateScene, on an 80-byte frame: type at 56, object id at 60,
	 * status at 64, zeros at 68–71, and up to eight bytes of passwordTailHex at 72–79. A null tail
	 * string throws NullPointerException when getBytes runs.
	 */
	public final byte[] buildControlDevice(
			String password,
			int type,
			int objectId,
			String passwordTailHex,
			int statusValue,
			int seedHint,
			int timeHint) {

		frame = new byte[80];
		if (seedHint == 0) {
			seedHint = nextTimeSeed();
		}

		sequence = AreaUtil.intToBytes(seedHint);
		if (timeHint == 0) {
			timeHint = seedHint;
		}

		byte[] timeSeed = AreaUtil.intToBytes(timeHint);
		lengthField = AreaUtil.intToBytes(frame.length);
		command = AreaUtil.intToBytes(20);
		byte[] passwordBytes = AreaUtil.md5(password).getBytes();
		opCode = AreaUtil.intToBytes(ElecCommand.ELEC_CTRLDEVICE.getCode());
		byte[] typeBytes = AreaUtil.intToBytes(type);
		byte[] objectIdBytes = AreaUtil.intToBytes(objectId);
		byte[] statusValueBytes = AreaUtil.intToBytes(statusValue);
		byte[] passwordTailBytes = passwordTailHex.getBytes();
		System.arraycopy(sequence, 0, frame, 0, 4);
		System.arraycopy(lengthField, 0, frame, 4, 4);
		System.arraycopy(command, 0, frame, 8, 4);
		System.arraycopy(timeSeed, 0, frame, 12, 4);
		System.arraycopy(passwordBytes, 0, frame, 16, passwordBytes.length);
		System.arraycopy(opCode, 0, frame, 52, 4);
		System.arraycopy(typeBytes, 0, frame, 56, 4);
		System.arraycopy(objectIdBytes, 0, frame, 60, 4);
		System.arraycopy(statusValueBytes, 0, frame, 64, 4);
		// At most eight bytes of the tail string are copied, so the copy never runs past the array
		// end. "AB12" fills 72–75 and leaves 76–79 zero, while a twelve-character string loses its
		// last four bytes.
		System.arraycopy(passwordTailBytes, 0, frame, 72, Math.min(passwordTailBytes.length, 8));
		return frame;
	}

	/**
	 * Writes the sequence twice: at offset 0, and again at 12, where the other command-20 builders
	 * write a zero int. After the hash come the ELEC_GETDEVICE code, deviceId, deviceIndex, eight
	 * zero bytes and the parsed allowMaskHex bytes.
	 */
	public final byte[] buildGetDevice(
			String password,
			int deviceId,
			int deviceIndex,
			String allowMaskHex,
			Integer remoteId) {

		sequence = nextSequence();
		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeInt(20);
		writer.writeBytes(sequence);
		writer.writeString(AreaUtil.md5(password), 36, "GBK");
		writer.writeInt(ElecCommand.ELEC_GETDEVICE.getCode());
		writer.writeInt(deviceId);
		writer.writeInt(deviceIndex);
		writer.writeBytes(new byte[4]);
		writer.writeBytes(new byte[4]);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Sends the alarm fields first, then the current local date and time as six ints. The clock
	 * name uses the charset CharsetUtil picks for allowMaskHex.
	 */
	public final byte[] buildSetClock(
			String password,
			int clockType,
			String clockName,
			int minute,
			int hour,
			int repeatMask,
			int enabledFlag,
			int volumeLevel,
			byte[] repeatFlags,
			int deviceId,
			String allowMaskHex) {

		// One Calendar snapshot supplies all six current-time fields, so they cannot straddle a
		// second or day boundary.
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		int currentHour = cal.get(Calendar.HOUR_OF_DAY);
		int currentMinute = cal.get(Calendar.MINUTE);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		int year = cal.get(Calendar.YEAR);
		int second = cal.get(Calendar.SECOND);
		sequence = nextSequence();
		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeInt(36865);
		writer.writeString(AreaUtil.md5(password), 36, "GBK");
		writer.writeInt(20);
		// Frame positions follow this write order, not the parameter list: minute comes before
		// clockType, and hour follows the name.
		writer.writeInt(minute);
		writer.writeInt(clockType);
		writer.writeString(clockName, 36, CharsetUtil.charsetFor(allowMaskHex));
		writer.writeInt(hour);
		writer.writeInt(repeatMask);
		writer.writeInt(enabledFlag);
		writer.writeInt(volumeLevel);
		// repeatFlags are written raw with no width applied, so their length shifts every later
		// field, including deviceId and the date.
		writer.writeBytes(repeatFlags);
		writer.writeInt(deviceId);
		writer.writeInt(year);
		// Calendar.MONTH counts from zero, so March, value 2, is sent as 3.
		writer.writeInt(month + 1);
		writer.writeInt(day);
		writer.writeInt(currentHour);
		writer.writeInt(currentMinute);
		writer.writeInt(second);
		writer.writeBytes(new byte[4]);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	public final byte[] buildSetPassword(
			String password,
			int passwordType,
			String passwordLabel,
			int deviceIndex,
			int actionType,
			String allowMaskHex) {

		sequence = nextSequence();
		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeInt(36865);
		writer.writeString(AreaUtil.md5(password), 36, "GBK");
		writer.writeInt(0);
		// passwordType 0 sends 1 in this slot; any other type sends deviceIndex. Type 0 with index
		// 7 writes 1, and type 2 with index 7 writes 7.
		if (passwordType == 0) {
			writer.writeInt(1);
		} else {
			writer.writeInt(deviceIndex);
		}

		writer.writeString(passwordLabel, 16, CharsetUtil.charsetFor(allowMaskHex));
		writer.writeInt(actionType);
		writer.writeInt(passwordType);
		writer.writeBytes(new byte[16]);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Hashes the password into a UTF-8 field rather than GBK. Sub-operation 4 is followed by the
	 * action, info and update types, the user name, remoteIndex, eight zero bytes, deviceId, 16
	 * zero bytes and the parsed hex bytes.
	 */
	public final byte[] buildSetUserInfo(
			String password,
			int deviceId,
			String userName,
			int remoteIndex,
			String allowMaskHex,
			int actionType,
			int infoType,
			int updateType) {

		sequence = nextSequence();
		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeBytes(AreaUtil.intToBytes(36865));
		writer.writeString(AreaUtil.md5(password), 36, "UTF-8");
		writer.writeBytes(AreaUtil.intToBytes(4));
		writer.writeInt(actionType);
		writer.writeInt(infoType);
		writer.writeInt(updateType);
		// A null or empty name becomes 16 zero bytes, so writeString is never handed null.
		if (userName == null || userName.equals("")) {
			writer.writeBytes(new byte[16]);
		} else {
			writer.writeString(userName, 16, CharsetUtil.charsetFor(allowMaskHex));
		}

		writer.writeInt(remoteIndex);
		writer.writeBytes(new byte[4]);
		writer.writeBytes(new byte[4]);
		writer.writeInt(deviceId);
		writer.writeBytes(new byte[16]);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Sub-operation 10 followed by eight zero bytes and the parsed credential bytes.
	 */
	public final byte[] buildQueryRecord(
			String credentialHex,
			String password) {

		byte[] credentialBytes = HexCodec.parseHex(credentialHex);
		sequence = nextSequence();
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeInt(36865);
		writer.writeString(AreaUtil.md5(password), 36, "GBK");
		writer.writeInt(10);
		writer.writeBytes(new byte[4]);
		writer.writeBytes(new byte[4]);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Same as buildQueryRecord except for one extra zero int after sub-operation 10, so its frame
	 * is four bytes longer for the same credential.
	 */
	public final byte[] buildQueryRecordPaged(
			String credentialHex,
			String password,
			int unused) {

		byte[] credentialBytes = HexCodec.parseHex(credentialHex);
		sequence = nextSequence();
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeInt(36865);
		writer.writeString(AreaUtil.md5(password), 36, "GBK");
		writer.writeInt(10);
		writer.writeInt(0);
		writer.writeBytes(new byte[4]);
		writer.writeBytes(new byte[4]);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Sub-operation 66 carries monthDigit and dayNumber unchanged. The hash field is UTF-8, and no
	 * zero padding comes before the parsed hex bytes.
	 */
	public final byte[] buildQueryRecordPagedIndex(
			String password,
			String allowMaskHex,
			int monthDigit,
			int dayNumber) {

		sequence = nextSequence();
		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeBytes(AreaUtil.intToBytes(36865));
		writer.writeString(AreaUtil.md5(password), 36, "UTF-8");
		writer.writeBytes(AreaUtil.intToBytes(66));
		writer.writeInt(monthDigit);
		writer.writeInt(dayNumber);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Command-20 layout with the ELEC_GETDOORKEYS code: doorId, then two zero ints and four zero
	 * bytes before the parsed hex bytes.
	 */
	public final byte[] buildGetDoorKeys(
			String allowMaskHex,
			String password,
			int doorId,
			int page,
			int pageSize) {

		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		sequence = nextSequence();
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeBytes(AreaUtil.intToBytes(20));
		writer.writeInt(0);
		writer.writeString(AreaUtil.md5(password), 36, "GBK");
		writer.writeInt(ElecCommand.ELEC_GETDOORKEYS.getCode());
		writer.writeInt(doorId);
		writer.writeInt(0);
		writer.writeInt(0);
		writer.writeBytes(new byte[4]);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Sub-operation 8, then the mode and its three values as ints in parameter order, then the
	 * parsed hex bytes.
	 */
	public final byte[] buildSetWorkMode(
			String allowMaskHex,
			String password,
			int workMode,
			int primaryValue,
			int secondaryValue,
			int auxiliaryValue) {

		sequence = nextSequence();
		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeBytes(AreaUtil.intToBytes(36865));
		writer.writeString(AreaUtil.md5(password), 36, "GBK");
		writer.writeBytes(AreaUtil.intToBytes(8));
		writer.writeInt(workMode);
		writer.writeInt(primaryValue);
		writer.writeInt(secondaryValue);
		writer.writeInt(auxiliaryValue);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Sub-operation 24 carries the four address values and dhcpFlag as ints, then four zero bytes.
	 * Each address travels as one int, so its byte order is the writer's int order.
	 */
	public final byte[] buildSetNetworkConfig(
			String password,
			String allowMaskHex,
			int ipAddress,
			int subnetMask,
			int gateway,
			int dns,
			int dhcpFlag) {

		sequence = nextSequence();
		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeInt(36865);
		writer.writeString(AreaUtil.md5(password), 36, "GBK");
		writer.writeInt(24);
		writer.writeInt(ipAddress);
		writer.writeInt(subnetMask);
		writer.writeInt(gateway);
		writer.writeInt(dns);
		writer.writeInt(dhcpFlag);
		writer.writeBytes(new byte[4]);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Sub-operation 16 with a constant 1 ahead of objectId and objectIndex. The name is a 16-wide
	 * field in the charset CharsetUtil picks for allowMaskHex.
	 */
	public final byte[] buildEditName(
			String allowMaskHex,
			String password,
			int nameType,
			int objectId,
			int objectIndex,
			String name) {

		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		sequence = nextSequence();
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeInt(36865);
		writer.writeString(AreaUtil.md5(password), 36, "GBK");
		writer.writeInt(16);
		writer.writeInt(1);
		writer.writeInt(objectId);
		writer.writeInt(objectIndex);
		writer.writeString(name, 16, CharsetUtil.charsetFor(allowMaskHex));
		writer.writeBytes(new byte[4]);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Like buildEditName, but with sub-operation 34 and no constant before objectId.
	 */
	public final byte[] buildRenameObject(
			String allowMaskHex,
			String password,
			int objectId,
			int objectIndex,
			String name) {

		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		sequence = nextSequence();
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeInt(36865);
		writer.writeString(AreaUtil.md5(password), 36, "GBK");
		writer.writeInt(34);
		writer.writeInt(objectId);
		writer.writeInt(objectIndex);
		writer.writeString(name, 16, CharsetUtil.charsetFor(allowMaskHex));
		writer.writeBytes(new byte[4]);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Command-20 layout with the ELEC_EDITKEYLABLE code, remoteId, keyId and a 16-wide label. No
	 * zero padding comes before the parsed hex bytes.
	 */
	public final byte[] buildEditKeyLabel(
			String allowMaskHex,
			String password,
			int remoteId,
			int keyId,
			String label,
			int reserved) {

		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		sequence = nextSequence();
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeBytes(AreaUtil.intToBytes(20));
		writer.writeInt(0);
		writer.writeString(AreaUtil.md5(password), 36, "GBK");
		writer.writeInt(ElecCommand.ELEC_EDITKEYLABLE.getCode());
		writer.writeInt(remoteId);
		writer.writeInt(keyId);
		writer.writeString(label, 16, CharsetUtil.charsetFor(allowMaskHex));
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Sub-operation 12 with device type and id, a 16-wide name, four option ints and four zero
	 * bytes.
	 */
	public final byte[] buildSetDeviceAttributes(
			String allowMaskHex,
			String password,
			int deviceType,
			int deviceId,
			String deviceName,
			int firstOption,
			int secondOption,
			int thirdOption,
			int fourthOption) {

		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		sequence = nextSequence();
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeInt(36865);
		writer.writeString(AreaUtil.md5(password), 36, "GBK");
		writer.writeInt(12);
		writer.writeInt(deviceType);
		writer.writeInt(deviceId);
		writer.writeString(deviceName, 16, CharsetUtil.charsetFor(allowMaskHex));
		writer.writeInt(firstOption);
		writer.writeInt(secondOption);
		writer.writeInt(thirdOption);
		writer.writeInt(fourthOption);
		writer.writeBytes(new byte[4]);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * One charset, picked from allowMaskHex, serves every string field, including the hash. After
	 * doorId the string widths are 6, 3, 1 and 16, in that order.
	 */
	public final byte[] buildAddTempPassword(
			String allowMaskHex,
			String password,
			int doorId,
			String tempPassword,
			String validTime,
			String validCount,
			String label,
			int reserved) {

		String charset = CharsetUtil.charsetFor(allowMaskHex);
		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		sequence = nextSequence();
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeBytes(AreaUtil.intToBytes(20));
		writer.writeInt(0);
		writer.writeString(AreaUtil.md5(password), 36, charset);
		writer.writeInt(ElecCommand.ELEC_ADDTEMPPWD.getCode());
		writer.writeInt(doorId);
		writer.writeString(tempPassword, 6, charset);
		writer.writeString(validTime, 3, charset);
		writer.writeString(validCount, 1, charset);
		writer.writeString(label, 16, charset);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * The first argument is parsed as hex and the second is hashed, the reverse of builders such
	 * as buildQueryNetwork, so the hex string goes first. Sub-operation 64 is followed by value
	 * and two 16-bit fields.
	 */
	public final byte[] buildSetPowerSchedule(
			String password,
			String allowMaskHex,
			int value,
			short mode,
			short order) {

		sequence = nextSequence();
		byte[] credentialBytes = HexCodec.parseHex(password);
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeBytes(AreaUtil.intToBytes(36865));
		writer.writeString(AreaUtil.md5(allowMaskHex), 36, "GBK");
		writer.writeInt(64);
		writer.writeInt(value);
		writer.writeShort(mode);
		writer.writeShort(order);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * As in buildSetPowerSchedule, the first argument is the hex string, which also picks the
	 * charset, and the second is hashed. After the ELEC_SETALARM code come alarmMode and four
	 * one-wide flag fields.
	 */
	public final byte[] buildSetAlarm(
			String password,
			String allowMaskHex,
			int alarmMode,
			boolean armed,
			boolean stayArmed,
			boolean emergency,
			boolean duress,
			int passwordTail) {

		String charset = CharsetUtil.charsetFor(password);
		byte[] credentialBytes = HexCodec.parseHex(password);
		sequence = nextSequence();
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeBytes(AreaUtil.intToBytes(20));
		writer.writeInt(0);
		writer.writeString(AreaUtil.md5(allowMaskHex), 36, "GBK");
		writer.writeInt(ElecCommand.ELEC_SETALARM.getCode());
		writer.writeInt(alarmMode);
		// Each flag is the character '1' or '0', not a 0/1 byte: armed true and stayArmed false
		// give '1' then '0'.
		writer.writeString(armed ? "1" : "0", 1, charset);
		writer.writeString(stayArmed ? "1" : "0", 1, charset);
		writer.writeString(emergency ? "1" : "0", 1, charset);
		writer.writeString(duress ? "1" : "0", 1, charset);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * The first argument is parsed as hex and picks the name's charset, and the second is hashed.
	 * Sub-operation 40 carries a 32-wide name followed by four zero bytes.
	 */
	public final byte[] buildEditMachineName(String password, String allowMaskHex, String machineName) {
		Log.d("TAGTAG", "editMachineName: num = "+password);
		Log.d("TAGTAG", "editMachineName: name = "+machineName);
		byte[] credentialBytes = HexCodec.parseHex(password);
		sequence = nextSequence();
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeInt(36865);
		writer.writeString(AreaUtil.md5(allowMaskHex), 36, "GBK");
		writer.writeInt(40);
		writer.writeString(machineName, 32, CharsetUtil.charsetFor(password));
		writer.writeBytes(new byte[4]);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * 1282 sits at offset 8, with the parsed first argument right after it at offset 12, ahead of
	 * the hashes. Then come a zero int, packageType, two 36-wide hashes of the second and third
	 * arguments, and 32 zero bytes.
	 */
	public final byte[] buildSetMasterInfo(
			String password,
			String allowMaskHex,
			String userName,
			int packageType) {

		byte[] credentialBytes = HexCodec.parseHex(password);
		sequence = nextSequence();
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeInt(1282);
		writer.writeBytes(credentialBytes);
		writer.writeInt(0);
		writer.writeInt(packageType);
		writer.writeString(AreaUtil.md5(allowMaskHex), 36, CharsetUtil.charsetFor(password));
		writer.writeString(AreaUtil.md5(userName), 36, CharsetUtil.charsetFor(password));
		writer.writeBytes(new byte[32]);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Starts with a zero int instead of the sequence, yet nextSequence still runs, so each
	 * heartbeat advances the shared counter. After the patched length come 515, the ELEC_GETDEVICE
	 * code, -1 and 20 zero bytes.
	 */
	public final byte[] buildHeartbeat() {
		sequence = nextSequence();
		ByteWriter writer = new ByteWriter();
		writer.writeInt(0);
		writer.writeInt(0);
		writer.writeBytes(AreaUtil.intToBytes(515));
		writer.writeInt(ElecCommand.ELEC_GETDEVICE.getCode());
		writer.writeInt(-1);
		writer.writeBytes(new byte[20]);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Follows the sub-operation 49 layout of buildSetSceneLinkage. Ids are fixed at 1 and 1,
	 * modeValue fills the timeSeed slot, and the count is zero. Twenty zero bytes follow, the size
	 * of one linkage entry, with no hex bytes after them.
	 */
	public final byte[] buildSetDeviceMode(String password, int modeValue) {
		sequence = nextSequence();
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeInt(36865);
		writer.writeString(AreaUtil.md5(password), 36, "GBK");
		writer.writeInt(49);
		writer.writeShort((short) 1);
		writer.writeShort((short) 1);
		writer.writeInt(modeValue);
		writer.writeInt(0);
		writer.writeInt(0);
		writer.writeInt(0);
		writer.writeInt(0);
		writer.writeInt(0);
		writer.writeBytes(new byte[4]);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Sub-operation 22 followed by eight zero bytes and the parsed hex bytes.
	 */
	public final byte[] buildQueryNetwork(String password, String allowMaskHex) {
		sequence = nextSequence();
		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeBytes(AreaUtil.intToBytes(36865));
		writer.writeString(AreaUtil.md5(password), 36, "GBK");
		writer.writeBytes(AreaUtil.intToBytes(22));
		writer.writeBytes(new byte[4]);
		writer.writeBytes(new byte[4]);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Sub-operation 18 with remoteId, four zero bytes and the parsed hex bytes.
	 */
	public final byte[] buildQueryStatus(
			String password,
			String allowMaskHex,
			int remoteId) {

		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		sequence = nextSequence();
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeInt(36865);
		writer.writeString(AreaUtil.md5(password), 36, "GBK");
		writer.writeInt(18);
		writer.writeInt(remoteId);
		writer.writeBytes(new byte[4]);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Sub-operation 60 with deviceId and delaySeconds, then the parsed hex bytes, with no padding
	 * between.
	 */
	public final byte[] buildSetDelay(String allowMaskHex, String password, int deviceId, int delaySeconds) {
		sequence = nextSequence();
		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeBytes(AreaUtil.intToBytes(36865));
		writer.writeString(AreaUtil.md5(password), 36, "GBK");
		writer.writeInt(60);
		writer.writeInt(deviceId);
		writer.writeInt(delaySeconds);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Same layout as buildGetDoorKeys, but with the ELEC_GETPWDS code.
	 */
	public final byte[] buildGetPasswords(
			String allowMaskHex,
			String password,
			int doorId,
			int page,
			int pageSize) {

		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		sequence = nextSequence();
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeInt(20);
		writer.writeInt(0);
		writer.writeString(AreaUtil.md5(password), 36, "GBK");
		writer.writeInt(ElecCommand.ELEC_GETPWDS.getCode());
		writer.writeInt(doorId);
		writer.writeInt(0);
		writer.writeInt(0);
		writer.writeBytes(new byte[4]);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Command-20 layout with the ELEC_SETSCENE code, then status, sceneId and timer, in that
	 * order.
	 */
	public final byte[] buildSetScene(
			String allowMaskHex,
			String password,
			int status,
			int timer,
			int sceneId,
			int action) {

		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		sequence = nextSequence();
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeBytes(AreaUtil.intToBytes(20));
		writer.writeInt(0);
		writer.writeString(AreaUtil.md5(password), 36, "GBK");
		writer.writeInt(ElecCommand.ELEC_SETSCENE.getCode());
		writer.writeInt(status);
		writer.writeInt(sceneId);
		// timer is cut to its low 16 bits, so 70000 becomes 4464.
		writer.writeShort((short) timer);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Sub-operation 45 followed by eight zero bytes and the parsed hex bytes.
	 */
	public final byte[] buildQueryUsers(String allowMaskHex, String password) {
		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		sequence = nextSequence();
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeInt(36865);
		writer.writeString(AreaUtil.md5(password), 36, "GBK");
		writer.writeInt(45);
		writer.writeBytes(new byte[4]);
		writer.writeBytes(new byte[4]);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Carries no password hash: 36865, 57, the parsed hex bytes and four zero bytes, then the
	 * 20-byte addressing header. With a 16-byte credential the inner body is 36 bytes and the
	 * returned frame 56.
	 */
	public final byte[] buildSecureCommand(String allowMaskHex, String targetIp, int targetId) {
		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		sequence = nextSequence();
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeInt(36865);
		writer.writeInt(57);
		writer.writeBytes(credentialBytes);
		writer.writeBytes(new byte[4]);
		// The inner length is patched before wrapping, so it counts only the inner body; the outer
		// header carries its own length, 20 bytes more.
		writer.patchInt(writer.size(), 4);
		// wrapWithHeader draws a second counter value, so the outer and inner sequences differ.
		return wrapWithHeader(targetIp, targetId, writer.toByteArray());
	}

	/**
	 * Sub-operation 62 with cardType and mode, then the parsed hex bytes.
	 */
	public final byte[] buildSetCardMode(String allowMaskHex, String password, int cardType, int mode) {
		sequence = nextSequence();
		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeBytes(AreaUtil.intToBytes(36865));
		writer.writeString(AreaUtil.md5(password), 36, "GBK");
		writer.writeInt(62);
		writer.writeInt(cardType);
		writer.writeInt(mode);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Command-20 layout with the ELEC_CANCELPWD code, deviceId and deviceIndex, then the parsed
	 * hex bytes.
	 */
	public final byte[] buildCancelPassword(
			String allowMaskHex,
			String password,
			int deviceId,
			int deviceIndex,
			int remoteId) {

		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		sequence = nextSequence();
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeBytes(AreaUtil.intToBytes(20));
		writer.writeInt(0);
		writer.writeString(AreaUtil.md5(password), 36, "GBK");
		writer.writeInt(ElecCommand.ELEC_CANCELPWD.getCode());
		writer.writeInt(deviceId);
		writer.writeInt(deviceIndex);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Sub-operation 47 followed by eight zero bytes and the parsed hex bytes.
	 */
	public final byte[] buildQueryDoorLock(String allowMaskHex, String password) {
		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		sequence = nextSequence();
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeBytes(AreaUtil.intToBytes(36865));
		writer.writeString(AreaUtil.md5(password), 36, "GBK");
		writer.writeBytes(AreaUtil.intToBytes(47));
		writer.writeBytes(new byte[4]);
		writer.writeBytes(new byte[4]);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Sub-operation 14 with unlockMode, a zero int and eight zero bytes before the parsed hex
	 * bytes.
	 */
	public final byte[] buildSetLockConfig(
			String allowMaskHex,
			String password,
			int unlockMode,
			int relockSeconds) {

		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		sequence = nextSequence();
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeBytes(AreaUtil.intToBytes(36865));
		writer.writeString(AreaUtil.md5(password), 36, "GBK");
		writer.writeBytes(AreaUtil.intToBytes(14));
		writer.writeInt(unlockMode);
		writer.writeInt(0);
		writer.writeBytes(new byte[4]);
		writer.writeBytes(new byte[4]);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * The second argument is parsed as hex and the first is hashed. Sub-operation 26 is followed
	 * by eight zero bytes.
	 */
	public final byte[] buildQueryLog(String allowMaskHex, String password) {
		sequence = nextSequence();
		byte[] credentialBytes = HexCodec.parseHex(password);
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeInt(36865);
		writer.writeString(AreaUtil.md5(allowMaskHex), 36, "GBK");
		writer.writeInt(26);
		writer.writeBytes(new byte[4]);
		writer.writeBytes(new byte[4]);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	public final byte[] buildClearInfraredKey(
			String allowMaskHex,
			String password,
			int remoteId,
			int keyId) {

		Log.d("TAGTAG", "clearInfraredLearnedKey: remoteID = "+remoteId+"   keyID="+keyId);
		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		sequence = nextSequence();
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeBytes(AreaUtil.intToBytes(36865));
		writer.writeString(AreaUtil.md5(password), 36, "GBK");
		writer.writeInt(53);
		writer.writeInt(remoteId);
		// A zero keyId goes out as four zero bytes; any other value is written as an int.
		if (keyId == 0) {
			writer.writeBytes(new byte[4]);
		} else {
			writer.writeInt(keyId);
		}

		writer.writeBytes(new byte[4]);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}

	/**
	 * Sub-operation 51 with a zero int ahead of targetRemoteId, then four zero bytes and the
	 * parsed hex bytes.
	 */
	public final byte[] buildSetInfraredCode(
			String allowMaskHex,
			String password,
			int deviceId,
			int targetRemoteId) {

		byte[] credentialBytes = HexCodec.parseHex(allowMaskHex);
		sequence = nextSequence();
		ByteWriter writer = new ByteWriter();
		writer.writeBytes(sequence);
		writer.writeInt(0);
		writer.writeInt(36865);
		writer.writeString(AreaUtil.md5(password), 36, "GBK");
		writer.writeInt(51);
		writer.writeInt(0);
		writer.writeInt(targetRemoteId);
		writer.writeBytes(new byte[4]);
		writer.writeBytes(credentialBytes);
		writer.patchInt(writer.size(), 4);
		return writer.toByteArray();
	}
}
