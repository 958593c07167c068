/*
 * Sends blocking form or query-string requests through the shared QsBase OkHttp client and returns
 * the status code and decoded body in an HttpRequestResult. request first collects the caller's
 * pairs into an ordered map. addCommonParams then adds shared device and user values through
 * putParam, which never overrides a key already present. The body is read in full, passed through
 * XorCipher when the response asks for it and decoded as UTF-8. Any exception is logged, and the
 * partly filled result is still returned.
 */
package com.prinerex.util;

import android.text.TextUtils;

import com.prinerex.bean.HttpRequestResult;
import com.prinerex.common.model.DeviceInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.AesUtil;
import com.prinerex.common.utils.XorCipher;
import com.prinerex.util.pair.StringPair;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain mobile.php calls outside the QsBase http layer. The pairs go in a form body when post is
 * true, else in the query string. The common parameters and headers that GlobalHttpCallback adds
 * to QsBase calls are added here too, without replacing a pair the caller gave.
 */
public class HttpClient {
    private static final String TAG = "HttpClient";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile HttpClient instance;

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) instance = new HttpClient();
            }
        }
        return instance;
    }

    /**
     * Blocking; call it off the main thread. A failed connection gives responseCode 0.
     */
    public HttpRequestResult request(String url, List<? extends StringPair> params, boolean post) {
        HttpRequestResult result = new HttpRequestResult();
        // LinkedHashMap keeps the caller's order; a repeated key keeps its first position but
        // takes the last value, e.g. pairs (a,1),(a,2) send a=2 once.
        Map<String, String> values = new LinkedHashMap<>();
        if (params != null) {
            for (StringPair pair : params) {
                if (pair != null && pair.first != null) values.put(pair.first, pair.second == null ? "" : pair.second);
            }
        }
        addCommonParams(values);

        Response response = null;
        try {
            Request.Builder builder = new Request.Builder()
                    .header("sha", DeviceInfo.appVersionName)
                    .header("os", "android")
                    .header("bundleId", DeviceInfo.packageName);
            if (post) {
                FormBody.Builder body = new FormBody.Builder();
                for (Map.Entry<String, String> entry : values.entrySet()) body.add(entry.getKey(), entry.getValue());
                builder.url(url).post(body.build());
            } else {
                // HttpUrl.get throws IllegalArgumentException on a malformed url; the catch below
                // turns that into a result with no body.
                HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> entry : values.entrySet()) urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                builder.url(urlBuilder.build());
            }
            response = QsHelper.getHttpHelper().getHttpClient().newCall(builder.build()).execute();
            // The code is stored for any status, and the body is still read for non-2xx replies.
            result.responseCode = response.code();
            if (response.body() != null) {
                byte[] bytes = response.body().bytes();
                // Only the exact header value "open" triggers XorCipher.xor; otherwise the raw
                // bytes are decoded as they are.
                if ("open".equals(response.header("Encrypt-Control"))) bytes = XorCipher.xor(bytes);
                result.result = new String(bytes, "UTF-8");
            }
        } catch (Exception e) {
            L.e(TAG, "request failed, url:" + url + "  " + e);
        } finally {
            // Closing in finally frees the connection even when reading or decoding the body
            // throws.
            if (response != null) response.close();
        }
        return result;
    }

    private void addCommonParams(Map<String, String> values) {
        String userId = UserConfig.getInstance().getUserId();
        putParam(values, "user_id", userId);
        putParam(values, "userId", userId);
        putParam(values, "clientSW", AppVersionUtil.getVersionName(QsHelper.getApplication()));
        putParam(values, "client_type", "app");
        putParam(values, "source", "7");
        putParam(values, "ptype", SystemInfoUtils.getDeviceSummary());
        putParam(values, "sys", SystemInfoUtils.getOsVersionTag());
        putParam(values, "deviceID", SystemInfoUtils.getDeviceIdentifier(QsHelper.getApplication()));
        putParam(values, "cpid", AppInfoUtil.getCpid());
        putParam(values, "language", SystemInfoUtils.getLocaleTag(QsHelper.getApplication()));
        putParam(values, "t", String.valueOf(AesUtil.getServerTime()));
    }

    private void putParam(Map<String, String> values, String key, String value) {
        // A value the caller gave for a key always wins, and null or empty values are left out,
        // e.g. a blank user id sends neither user_id nor userId.
        if (!TextUtils.isEmpty(value) && !values.containsKey(key)) values.put(key, value);
    }
}
