/*
 * XORs bytes with a repeating key, so the same call both encrypts and decrypts.
 */
package com.prinerex.common.utils;

/**
 * Xor 加密
 */
public class XorCipher {
    /**
     * 加密或解密时使用
     */
    public static byte[] xor(byte[] content) {
        byte[] keys = "XOR_KEY_PLACEHOLDER".getBytes();
        return xor(content, keys);
    }

    /**
     * The key index wraps: 5 content bytes with a 3-byte key use key bytes 0, 1, 2, 0, 1. A new
     * array is returned.
     */
    public static byte[] xor(byte[] content, byte[] keys) {
        int keysLen = keys.length;
        int contentLen = content.length;

        byte[] result = new byte[contentLen];
        int index = 0;
        for (int i = 0; i < contentLen; i++) {
            result[i] = (byte) (content[i] ^ keys[index]);
            if (index >= keysLen - 1) {
                index = 0;
            } else {
                index++;
            }
        }
        return result;
    }
}
