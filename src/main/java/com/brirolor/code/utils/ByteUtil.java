package com.brirolor.code.utils;

/**
 * int 与 byte[4] 互转（低字节在前：byte[0] 为最低 8 位），以及取一个字节的高、低 4 位
 */
public class ByteUtil {

    /**
     * byte[4] 转 int，byte[0] 为最低 8 位
     */
    public static int getInt(byte[] bytes) {
        return (bytes[0] & 0xFF)
                | ((bytes[1] & 0xFF) << 8)
                | ((bytes[2] & 0xFF) << 16)
                | ((bytes[3] & 0xFF) << 24);
    }

    /**
     * int 转 byte[4]，byte[0] 为最低 8 位（getInt 的逆运算）
     */
    public static byte[] intToByte(int value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (value & 0xFF);
        bytes[1] = (byte) ((value >> 8) & 0xFF);
        bytes[2] = (byte) ((value >> 16) & 0xFF);
        bytes[3] = (byte) ((value >> 24) & 0xFF);
        return bytes;
    }

    /**
     * 字节的高 4 位
     */
    public static int getByteHeight4(byte b) {
        return (b >> 4) & 0x0F;
    }

    /**
     * 字节的低 4 位
     */
    public static int getByteLow4(byte b) {
        return b & 0x0F;
    }
}
