/*
 * Base for packets parsed from bytes: the constructor wraps the bytes in a ByteReader, and encode
 * lazily creates the ByteWriter that subclasses append to after calling super.encode().
 */
package com.brirolor.areasdk.protocol;

import com.brirolor.areasdk.codec.ByteReader;
import com.brirolor.areasdk.codec.ByteWriter;

import java.io.Serializable;

public abstract class BasePacket implements Serializable {
	protected ByteWriter writer;
	protected ByteReader reader;

	protected BasePacket(byte[] data) {
		if (data == null || data.length < 0)
			throw new RuntimeException("array is empty!");
		this.reader = new ByteReader(data);
	}

	public byte[] encode() {
		if (writer == null)
			writer = new ByteWriter();
		return null;
	}
}
