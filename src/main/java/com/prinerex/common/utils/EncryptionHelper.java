/*
 * Replaces a request's parameters with a single encrypted value named p. encryptRequest takes the
 * URL parameters for GET and the form body for any other method, and passes them to encryptParams.
 * That method drops empty entries and signs the sorted rest with a key from HmacUtil. It adds the
 * AES-encrypted key and the signature, then AES-encrypts the whole map as JSON. Parameters added
 * to the builder after this call are not inside p.
 */
package com.prinerex.common.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.GsonBuilder;
import com.garletix.qsbase.common.http.HttpBuilder;
import com.garletix.qsbase.common.log.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EncryptionHelper {

    /**
     * The GET result is URI-encoded because p travels in the query string. Only the form-body path
     * filters values by their string form first, and it leaves a null body untouched.
     */
    static void encryptRequest(HttpBuilder httpBuilder) {
        if ("GET".equalsIgnoreCase(httpBuilder.getRequestType())) { // url 加密
            String p = encryptParams(httpBuilder.getUrlParameters());
            HashMap<String, String> newParams = new HashMap<>();
            String encode = Uri.encode(p);
            L.i("EncryptionHelper", "encryption... after url encode:" + encode);
            newParams.put("p", encode);
            httpBuilder.setUrlParameters(newParams);
        } else {  // form body 加密
            HashMap<String, String> newParams = new HashMap<>();

            HashMap<String, String> map = httpBuilder.getFormBody();
            if (map != null) {
                for (String key : map.keySet()) {
                    Object value = map.get(key);
                    if (value != null && !TextUtils.isEmpty(String.valueOf(value))) {
                        newParams.put(key, String.valueOf(value));
                    }
                }
                String p = encryptParams(newParams);

                HashMap<String, String> finalParams = new HashMap<>();
                finalParams.put("p", p);
                httpBuilder.setFormBody(finalParams);
            }
        }
    }


    /**
     * Edits the given map in place: empty keys and values are removed, and encode_key2 and sign
     * are added. Returns null if nothing is left after filtering.
     */
    public static String encryptParams(Map<String, String> params) {
        if (params.isEmpty()) {
            if (L.isEnable()) L.e("EncryptionHelper", "encryption... params is empty");
            return null;
        }
        // Loops over a copy of the keys, because removing from a HashMap while walking its own key
        // set throws ConcurrentModificationException.
        List<String> keys = new ArrayList<>(params.keySet());
        for (String key : keys) {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(params.get(key))) {
                params.remove(key);
            }
        }

        if (params.isEmpty()) {
            if (L.isEnable()) L.e("EncryptionHelper", "encryption... after filter empty key value, params is empty");
            return null;
        }

        keys = new ArrayList<>(params.keySet());

        byte[] key = HmacUtil.generateAesKey();
        if (L.isEnable()) L.i("EncryptionHelper", "encryption... key length：" + key.length);

        byte[] encode_key = AesUtil.encryptBytes(key);
        String encode_key2 = Base64.encodeToString(encode_key, Base64.NO_WRAP);
        if (L.isEnable()) L.i("EncryptionHelper", "encryption... encode_key2：" + encode_key2);

        if (L.isEnable()) L.i("EncryptionHelper", "encryption... 排序参数(前)：" + keys.toString());
        // Sorting by case-sensitive natural order makes the signed string independent of map
        // order. Keys and values are joined without escaping, so {b=2, a=1, c=""} signs "a=1&b=2".
        // encode_key2 and sign are added later and are not signed.
        Collections.sort(keys);
        if (L.isEnable()) L.i("EncryptionHelper", "encryption... 排序参数(后)：" + keys.toString());

        StringBuilder sb = new StringBuilder();
        int size = keys.size();
        for (int i = 0; i < size; i++) {
            String k = keys.get(i);
            if (i != 0) sb.append("&");
            sb.append(k).append("=").append(params.get(k));
        }

        String field_vals = sb.toString();
        if (L.isEnable()) L.i("EncryptionHelper", "encryption... field_vals：" + field_vals);

        String hashSecret = HmacUtil.hmacSha256(field_vals, key);
        if (L.isEnable()) L.i("EncryptionHelper", "encryption... hashSecret：" + hashSecret);

        // Base64 is taken over the string bytes of the HMAC result in the default charset.
        String sign = Base64.encodeToString(hashSecret.getBytes(), Base64.NO_WRAP);
        if (L.isEnable()) L.i("EncryptionHelper", "encryption... sign：" + sign);

        params.put("encode_key2", encode_key2);
        params.put("sign", sign);
        String json = new GsonBuilder().disableHtmlEscaping().create().toJson(params); // gson 生成json
        if (L.isEnable()) L.i("EncryptionHelper", "encryption... json：" + json);

        String encryptJson = AesUtil.encryptText(json);
        if (L.isEnable()) L.i("EncryptionHelper", "encryption... encryptJson：" + encryptJson);

        return encryptJson;
    }
}
