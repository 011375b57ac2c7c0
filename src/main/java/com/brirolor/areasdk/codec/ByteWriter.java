/*
 * Builds a byte message in a fixed-size buffer. Ints and shorts are appended low byte first,
 * strings are encoded with a charset and end in a zero byte, and toByteArray returns only the part
 * written so far. Every write goes through appendBytes, which refuses the whole write when it
 * would pass capacity, so no write is ever partial.
 */
package com.brirolor.areasdk.codec;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public final class ByteWriter {

    private byte[] buffer;
    private int position;

    private int capacity = 1024;

    public ByteWriter() {
        this.buffer = new byte[capacity];
    }

    public ByteWriter(int bufferSize) {
        this.capacity = 1524;
        this.buffer = new byte[1524];
    }

    private boolean writeZeroByte(byte zero) {
        return appendBytes(new byte[]{zero}, 1);
    }

    /**
     * Copies the first len bytes of the source to the current position. When position + len
     * exceeds capacity, nothing is copied, an error is logged and false is returned.
     */
    private boolean appendBytes(byte[] bytes, int len) {
        boolean result = true;
        if (position + len > capacity) {
            result = false;
            Log.e("ClassToArray", "appendBytes0: bytes's length is more than " + capacity);
        }
        if (result) {
            System.arraycopy(bytes, 0, this.buffer, position, len);
            position += len;
        }
        return result;
    }

    /**
     * Low byte first: 0x12345678 is appended as 78 56 34 12.
     */
    public final boolean writeInt(int value) {
        return appendBytes(new byte[]{(byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24)}, 4);
    }

    // always patches the int at offset 4, regardless of the offset argument
    public final boolean patchInt(int value, int offset) {
        // True only once at least eight bytes have been written, so bytes 4 to 7 already exist.
        if (4 <= this.position - 4) {
            this.buffer[4] = (byte) value;
            this.buffer[5] = (byte) (value >>> 8);
            this.buffer[6] = (byte) (value >>> 16);
            this.buffer[7] = (byte) (value >>> 24);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false for a null or empty string, an unknown charset or a full buffer; a null
     * charset means GBK.
     */
    public final boolean writeString(String string, final int maxLen, String charset) {
        boolean result = false;
        if (charset == null)
            charset = "GBK";
        if (string != null && string.length() > 0)

            try {
                byte[] bytes = string.getBytes(charset);
                int len = bytes.length;
                if (len > 0) {
                    // With maxLen > 0 the string fills a fixed field of maxLen bytes. For maxLen 8
                    // and 3 encoded bytes, 3 bytes and a zero are written and position then skips
                    // 4 more. For maxLen 4 and 6 bytes, 4 bytes and a zero are written, then
                    // position moves back one, so the field stays 4 bytes and the next write
                    // replaces the zero.
                    if (maxLen > 0) {
                        if (len < maxLen)
                            len = bytes.length;
                        else
                            len = maxLen;
                        if (appendBytes(bytes, len)) {
                            result = writeZeroByte((byte) 0);
                        }
                        if (result)
                            position = position + (maxLen - (len + 1));
                    } else {
                        if (appendBytes(bytes, bytes.length)) {
                            result = writeZeroByte((byte) 0);
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        return result;
    }

    public final boolean writeShort(short value) {
        return appendBytes(new byte[]{(byte) value, (byte) (value >>> 8)}, 2);
    }

    public final boolean writeBytes(byte[] data) {
        return data != null ? appendBytes(data, data.length) : false;
    }

    /**
     * Copies only the bytes written so far, so the result length equals size().
     */
    public final byte[] toByteArray() {
        byte[] result = new byte[this.position];
        System.arraycopy(this.buffer, 0, result, 0, this.position);
        return result;
    }

    public final int size() {
        return this.position;
    }

}
