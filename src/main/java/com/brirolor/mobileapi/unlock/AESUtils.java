/*
 * Encrypts and decrypts with AES through javax.crypto, choosing the block mode and padding from
 * the two enums. The string methods turn the text and key into UTF-8 bytes and pass cipher output
 * through Base64Encoder and Base64Decoder. The byte methods reach the same cipherOperation, with
 * Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE.
 */
package com.brirolor.mobileapi.unlock;

import android.text.TextUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    private static final String TAG = "AESUtils";
    private static final String charset = "UTF-8";

    public enum CipherMode {
        ECB, CBC, CFB, OFB, CTR
    }

    public enum PaddingMode {
        PKCS5Padding
    }

    public static String aesEncryptString(String content, String key, CipherMode cipherMode, PaddingMode paddingMode, String initialVector) throws Exception {
        return Base64Encoder.encode(aesEncryptBytes(content.getBytes(charset),
                key.getBytes(charset), cipherMode, paddingMode, initialVector));
    }

    public static String aesDecryptString(String content, String key, CipherMode cipherMode, PaddingMode paddingMode, String initialVector) throws Exception {
        return new String(aesDecryptBytes(Base64Decoder.decodeToBytes(content),
                key.getBytes(charset), cipherMode, paddingMode, initialVector), charset);
    }

    public static byte[] aesEncryptBytes(byte[] content, byte[] keyBytes, CipherMode cipherMode, PaddingMode paddingMode, String initialVector) throws Exception {
        return cipherOperation(content, keyBytes, Cipher.ENCRYPT_MODE, cipherMode, paddingMode, initialVector);
    }

    public static byte[] aesDecryptBytes(byte[] content, byte[] keyBytes, CipherMode cipherMode, PaddingMode paddingMode, String initialVector) throws Exception {
        return cipherOperation(content, keyBytes, Cipher.DECRYPT_MODE, cipherMode, paddingMode, initialVector);
    }

    /**
     * The key is used as the raw bytes given, and AES accepts only 16, 24 or 32 of them. For
     * example, a 16-character ASCII key string gives AES-128, while init throws for any other
     * length.
     */
    private static byte[] cipherOperation(byte[] content, byte[] keyBytes, int mode, CipherMode cipherMode, PaddingMode paddingMode, String initialVector)
            throws Exception {
        SecretKeySpec sKey = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance(splitAESCipher(cipherMode, paddingMode));
        // ECB takes no IV, so initialVector is ignored here; every other mode needs one, and
        // decryption must be given the same IV as encryption.
        if (cipherMode == CipherMode.ECB) {
            cipher.init(mode, sKey);
        } else {
            if (TextUtils.isEmpty(initialVector)) {
                throw new Exception("当AES加密/解密的加密模式不为ECB时，都必须传入长度至少为16的初始变量字符串！");
            } else {
                // The IV is the UTF-8 bytes of the string, and AES expects 16 of them, for example
                // a 16-character ASCII string.
                byte[] iv = initialVector.getBytes(charset);
                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
                cipher.init(mode, sKey, ivParameterSpec);
            }
        }
        return cipher.doFinal(content);
    }

    /**
     * Builds the transformation name from the enum constants' names; for example, CBC and
     * PKCS5Padding give "AES/CBC/PKCS5Padding".
     */
    private static String splitAESCipher(CipherMode cipherMode, PaddingMode paddingMode) {
        return "AES" + "/" + cipherMode + "/" + paddingMode;
    }
}
