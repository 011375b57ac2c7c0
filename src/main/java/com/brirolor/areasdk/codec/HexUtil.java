/*
 * Formats bytes as uppercase hex text, either one byte at a time or as spaced dumps grouped in
 * fours with twenty bytes per line.
 */
package com.brirolor.areasdk.codec;

/**
 * Hex processing utilities
 */
public final class HexUtil {
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * Converts a byte to hex digits.
	 */
	public static String toHex(byte value) {
		StringBuilder sb = new StringBuilder(2);
		int high = (value & 0xf0) >>> 4;
		int low = value & 0x0f;
		sb.append(HEX_DIGITS[high]);
		sb.append(HEX_DIGITS[low]);
		return sb.toString();
	}

	/**
	 * Starts a new line before bytes 0, 20, 40 and so on, so the result begins with a newline. Any
	 * exception, such as one from a null array, is returned as a message string instead of being
	 * thrown.
	 */
	public static String hexDump(byte[] data) {
		String HexStr = "";

		try {
			byte[] bytes = data;
			int length = data.length;

			for (int i = 0; i < length; ++i) {
				if (i % 20 == 0) {
					HexStr = HexStr + '\n';
				} else if (i % 4 == 0) {
					HexStr = HexStr + "  ";
				}

				HexStr = HexStr + Character.forDigit(bytes[i] >> 4 & 15, 16);
				HexStr = HexStr + Character.forDigit(bytes[i] & 15, 16);
				HexStr = HexStr + " ";
			}

			HexStr = HexStr.toUpperCase();
		} catch (Throwable e) {
			HexStr = "Throwable caught when dumping = " + e;
		}

		return HexStr;
	}

	/**
	 * Unlike hexDump, this breaks the line after every twentieth byte and adds an extra space
	 * after each fourth, so 01 02 03 04 gives "01 02 03 04  ". A null array throws.
	 */
	public static String formatHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length << 1);

		for (int i = 1; i <= data.length; ++i) {
			sb.append(HEX_DIGITS[(data[i - 1] & 240) >>> 4]);
			sb.append(HEX_DIGITS[data[i - 1] & 15]);
			sb.append(" ");
			if (i % 20 == 0) {
				sb.append("\n");
			} else if (i % 4 == 0) {
				sb.append(" ");
			}
		}

		return sb.toString();
	}
}
