package com.prinerex.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Request tokens and password hashes: one MD5 digest (32 lower-case hex digits of the UTF-8
 * bytes), which callers reach under several names. The server stand-in computes the same digest.
 */
public class SignUtil {

    public static String sign(String content) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(String.valueOf(content).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hash(String content) {
        return sign(content);
    }

    public static String digest(String content) {
        return sign(content);
    }

    public static String encrypt(String content) {
        return sign(content);
    }

    public static String encode(String content) {
        return sign(content);
    }

    public static String encodePassword(String password) {
        return sign(password);
    }

    public static String getSign(String content) {
        return sign(content);
    }
}
