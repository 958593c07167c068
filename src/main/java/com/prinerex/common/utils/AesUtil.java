package com.prinerex.common.utils;

import android.util.Base64;

import com.prinerex.common.http.HomeHttp;
import com.prinerex.common.http.model.resp.ModelEncryptionInfo;
import com.garletix.qsbase.common.utils.QsHelper;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES session key that the server hands out (Index/verify) and the offset of the server clock.
 * Ciphertexts are AES/CBC/PKCS5 with a random 16-byte IV in front; encryptText prefixes the
 * Base64 text with the key id and a dot so the server knows which session key was used.
 */
public class AesUtil {
    private static String keyId;
    private static byte[] key;
    private static long   timeOffset;

    public static synchronized void fetchAesKey() {
        if (key != null) return;
        ModelEncryptionInfo resp = QsHelper.getHttpHelper().create(HomeHttp.class).requestAESKey(new HashMap());
        if (resp == null || !resp.isResponseOk() || resp.info == null) {
            throw new IllegalStateException("aes key request failed");
        }
        timeOffset = resp.stime - System.currentTimeMillis();
        keyId = resp.info.key_id;
        key = Base64.decode(resp.info.aes_key, Base64.NO_WRAP);
    }

    public static synchronized void clearKey() {
        key = null;
        keyId = null;
    }

    public static long getServerTime() {
        return System.currentTimeMillis() + timeOffset;
    }

    public static synchronized byte[] encryptBytes(byte[] data) {
        fetchAesKey();
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized String encryptText(String text) {
        byte[] data = encryptBytes(text.getBytes(Charset.forName("UTF-8")));
        return keyId + "." + Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
