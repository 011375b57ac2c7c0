/*
 * Reads little-endian 32-bit ints one after another from a byte array, and returns 0 without
 * advancing once fewer than four bytes remain.
 */
package com.brirolor.areasdk.codec;

public final class ByteReader {
	private byte[] data;
	private int position;

	public ByteReader(byte[] data) {
		this.data = data;
		position = 0;
	}

	public final int readInt() {
		int ret = 0;
		if (position <= data.length - 4) {
			ret = (data[position++] & 0xFF) | ((data[position++] & 0xFF) << 8)
					| (((data[position++] & 0xFF) << 16) | (data[position++] << 24));
		}
		return ret;
	}
}
