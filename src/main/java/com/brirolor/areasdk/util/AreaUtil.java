/*
 * Keeps one shared instance holding two public lists for sent tasks and received packets, built
 * once through SingletonHolder. Static helpers sit beside it: a local-address test, MD5 to
 * lowercase hex, an ID prefix test, binary-string parsing, and little-endian int and short
 * conversion.
 */
package com.brirolor.areasdk.util;

import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.protocol.SendTask;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class AreaUtil {
	private AreaUtil() {
		sentTasks = new ArrayList<SendTask>();
		receivedPackets = new ArrayList<ReceivedData>();
	}

	/**
	 * Package-private so SingletonHolder can construct the single instance while the no-argument
	 * constructor stays private.
	 */
	AreaUtil(byte unused) {
		this();
	}

	public static AreaUtil getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public List<SendTask> sentTasks;
	public List<ReceivedData> receivedPackets;
	
	/**
	 * Compares against every address of every interface. Any exception during enumeration is
	 * printed and the result is false.
	 */
	public static boolean isLocalAddress(InetAddress address) {
		try {
			for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces(); interfaces
					.hasMoreElements();) {
				NetworkInterface current = interfaces.nextElement();
				for (Enumeration<InetAddress> addresses = current.getInetAddresses(); addresses.hasMoreElements();) {
					if (address.equals(addresses.nextElement())) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.equals("");
	}

	/**
	 * Null or empty input yields an empty string. The text is encoded with the platform default
	 * charset before hashing.
	 */
	public static String md5(String content) {
		String result = "";
		if (content == null || content.equals("")) {
			return result;
		}

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// 输入字符串的 MD5 摘要
			byte[] byteContent = md.digest(content.getBytes());
			// 字节数组转换为 十六进制 数
			String hex;
			for (byte aByteContent : byteContent) {
				// Masking with 0xFF turns a negative byte into 0 to 255, and padding keeps two
				// digits. For example, byte 10 becomes "0a".
				hex = Integer.toHexString(aByteContent & 0xFF);
				if (hex.length() == 1) {
					hex = "0" + hex;
				}
				result += hex; // 转换结果
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Null counts as not prefixed, and only the prefixes E1, E2 and E3 return false.
	 */
	public static boolean isNotEPrefixed(String id){
		if(id == null) {
			return true;
		}
		if(id.startsWith("E1") || id.startsWith("E2") || id.startsWith("E3")) {
			return false;
		}
		return true;
	}

	public static byte parseBinaryByte(String value) {
		if (value == null)
			return 0;
		int length = value.length();
		// Strings of any length other than 4 or 8 return 0.
		if (length != 4 && length != 8)
			return 0;

		// An eight-digit string with a leading 1 is read as two's complement. "11111111" gives 255
		// - 256 = -1, and "1010" gives 10.
		if (length == 8 && value.charAt(0) != '0') {
			return (byte) (Integer.parseInt(value, 2) - 256);
		} else {
			return (byte) (Integer.parseInt(value, 2));
		}
	}

	/** 将整形转换为小端的字节数组 **/
	public static byte[] intToBytes(int intValue) {
		byte[] buffer = new byte[4];
		int offset = 0;

		// The low byte goes first, so 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
		buffer[offset++] = (byte) intValue;
		buffer[offset++] = (byte) (intValue >> 8);
		buffer[offset++] = (byte) (intValue >> 16);
		buffer[offset++] = (byte) (intValue >>> 24);

		return buffer;
	}

	/** 读整型 **/
	public static int readInt(byte[] buffer) {
		return readIntAt(buffer, 0);
	}

	public static int readIntAt(byte[] buffer, int index) {
		int length = 4;
		int value = 0;
		int count = buffer.length;
		// When fewer than four bytes remain from index, 0 is returned, the same as a stored zero.
		if (count < index + length) {
			return value;
		}

		for (int i = 0; i < length; i++) {
			int shift = i << 3;
			// The mask stops sign extension. {0x04, 0x03, 0x02, 0x01} rebuilds 0x01020304.
			value |= (buffer[index + i] & 0xFF) << shift;
		}
		return value;
	}

	/** 读16位的短整型 **/
	public static short readShortAt(byte[] buffer, int index) {
		short value;
		// There is no bounds check, so an index past length - 2 throws. {0x34, 0x12} gives 0x1234.
		value = (short) ((buffer[index] & 0xFF) | (buffer[index + 1] << 8));
		return value;
	}

}
