package com.prinerex.util;

import android.util.Base64;

import com.prinerex.common.utils.XorCipher;

import java.nio.charset.Charset;

/**
 * The text format of the .cfg/conf.ini data files (book and level packs, saved writing data, the
 * ink-point file): UTF-8 text, XorCipher, then Base64 without line breaks. The server stand-in
 * writes and reads the same format.
 */
public class ConfigDecoder {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(String text) {
        return Base64.encodeToString(XorCipher.xor(text.getBytes(UTF8)), Base64.NO_WRAP);
    }

    public static String decode(String data) {
        return new String(XorCipher.xor(Base64.decode(data.trim(), Base64.NO_WRAP)), UTF8);
    }
}
