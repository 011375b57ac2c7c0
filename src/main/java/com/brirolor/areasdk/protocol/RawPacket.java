/*
 * Carries an already encoded packet unchanged: encode returns the stored array, and the sequence
 * is the int that AreaUtil.readIntAt reads at offset 0.
 */
package com.brirolor.areasdk.protocol;

import com.brirolor.areasdk.util.AreaUtil;

/**
 * 原始数据包（直接透传）
 */

public final class RawPacket extends HeaderPacket {

    private byte[] data;

    public RawPacket(byte[] data) {
        super(new byte[13]);
        this.data = data;
    }

    @Override
    public final byte[] encode() {
        return this.data;
    }

    @Override
    public final int getSequence() {
        return AreaUtil.readIntAt(data, 0);
    }
}
