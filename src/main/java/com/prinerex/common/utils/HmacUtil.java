/*
 * Makes a random 16-byte key and computes an HMAC-SHA256 digest as lowercase hex; hmacSha256 uses
 * the key bytes as given.
 */
package com.prinerex.common.utils;

import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

///////////////////////////////////////////////////////////////////////////
// HMAC校验码工具类
///////////////////////////////////////////////////////////////////////////

public class HmacUtil {
    /**
     * 生成16位随机数KEY
     */
    public static byte[] generateAesKey() {
        byte[] bytes = new byte[16];
        SecureRandom r = new SecureRandom();
        // r.nextInt(128) yields 0 to 127, so the top bit of each byte is always clear.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) r.nextInt(128);
        return bytes;
    }

    /**
     * HMAC-SHA256签名
     *
     * @param content 明文
     * @param aesKey  aes密钥
     * @return 摘要的16进制字符串，失败时为空串
     */
    public static String hmacSha256(String content, byte[] aesKey) {
        String hash = "";
        try {
            Mac sha256Hmac = Mac.getInstance("HmacSHA256");
            SecretKeySpec key = new SecretKeySpec(aesKey, "HmacSHA256");
            sha256Hmac.init(key);
            // getBytes() uses the platform default charset. Any exception is printed, and the
            // empty string is returned.
            byte[] bytes = sha256Hmac.doFinal(content.getBytes());
            hash = toHexString(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hash;
    }

    /**
     * 解析二进制数组，转换成16进制字符串
     */
    private static String toHexString(byte[] byteArray) {
        final StringBuilder hexString = new StringBuilder();
        for (final byte b : byteArray) {
            final String hex = Integer.toHexString(b & 0xFF);
            // Integer.toHexString drops leading zeros, so a byte 0x0A gives "a" and is padded to
            // "0a", keeping two characters per byte.
            if (hex.length() == 1) hexString.append('0');
            hexString.append(hex);
        }
        return hexString.toString();
    }
}
