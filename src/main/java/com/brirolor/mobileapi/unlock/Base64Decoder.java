package com.brirolor.mobileapi.unlock;

import android.util.Base64;

/**
 * The bytes behind Base64 text.
 */
public class Base64Decoder {

    public static byte[] decodeToBytes(String content) {
        return Base64.decode(content, Base64.NO_WRAP);
    }
}
