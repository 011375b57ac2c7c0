/*
 * Parses and re-serializes a twelve-byte header made of three little-endian ints: sequence,
 * payload length and checksum, in that order.
 */
package com.brirolor.areasdk.protocol;

/**
 * 数据包封装
 */

public abstract class HeaderPacket extends BasePacket {

    private int sequence;
    private int payloadLength;
    private int checksum;

    public HeaderPacket(byte[] data) {
        super(data);
        // Fields are read in wire order; a shorter array leaves the missing fields at 0.
        this.sequence = reader.readInt();
        this.payloadLength = reader.readInt();
        this.checksum = reader.readInt();
    }

    @Override
    public byte[] encode() {
        super.encode();
        writer.writeInt(sequence);
        writer.writeInt(payloadLength);
        writer.writeInt(checksum);
        return writer.toByteArray();
    }

    public int getSequence() {
        return sequence;
    }
}
