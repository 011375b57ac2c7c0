/*
 * Turns a hex string of up to 16 digits into an 8-byte array, with the last digit pair in element
 * 0 and unused elements left zero.
 */
package com.brirolor.areasdk.codec;

/**
 * Parses a hex string into a fixed 8-byte array, least significant byte first
 */
public class HexCodec {

    public static byte[] parseHex(String hexString) {
        String upperStr = hexString.toUpperCase();
        final String HEX = "0123456789ABCDEF";
        // This is the number of output bytes, with odd lengths rounded up: "1A2B" gives 2, so 1A
        // lands in element 1 and 2B in element 0.
        int len = (upperStr.length() - 1) / 2 + 1;
        byte[] output = new byte[8];
        char[] hexChars = upperStr.toCharArray();
        for (int i = 0; i < hexChars.length; i++) {
            byte outIndex = (byte) HEX.indexOf(hexChars[i]);
            if (i % 2 == 0) {
                outIndex <<= 4;
                output[len - 1 - i / 2] = outIndex;
            } else {
                output[len - 1 - i / 2] |= outIndex;
            }
        }
        return output;
    }

}
