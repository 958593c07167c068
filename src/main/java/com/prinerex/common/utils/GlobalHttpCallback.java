/*
 * Prepares outgoing HTTP requests and inspects responses through the QsHttpCallback hooks.
 * initHttpAdapter picks a host, adds fixed headers and fills common client parameters into the URL
 * parameters for GET or into the form body for POST. For requests whose tag EncryptionParams
 * marks, it fetches the AES key first and encrypts the request last. onHttpResponse attaches
 * XorCipher decryption when the response header asks for it. onResult clears the key and throws on
 * result "400".
 */
package com.prinerex.common.utils;

import android.text.TextUtils;

import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.model.AppConfig;
import com.prinerex.common.model.DeviceInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.util.AppInfoUtil;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.SystemInfoUtils;
import com.garletix.qsbase.common.http.HttpBuilder;
import com.garletix.qsbase.common.http.HttpResponse;
import com.garletix.qsbase.common.http.QsHttpCallback;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.HashMap;
import java.util.Map;

///////////////////////////////////////////////////////////////////////////
// 全局的HTTP回调,用于初始化请求头,处理异常结果
///////////////////////////////////////////////////////////////////////////

public class GlobalHttpCallback implements QsHttpCallback {
    private String logTag = "GlobalHttpCallback";

    @Override
    public void initHttpAdapter(HttpBuilder httpBuilder) throws Exception {
        // For marked requests the key is fetched before any parameters are built. hasUpdateTime
        // then lets the "t" parameter overwrite any value the caller already set.
        boolean isMarker = EncryptionParams.isMarker(httpBuilder.getRequestTag());
        boolean hasUpdateTime = false;
        if (isMarker) {
            AesUtil.fetchAesKey();
            hasUpdateTime = true;
            L.i(logTag, "initHttpAdapter.....after init aes key, shouldUpdateTime:" + true);
        }
        // A host is chosen only when the caller set none. The API host is the default, and when
        // several styles are listed, the last "javaHost" or "payHost" wins.
        if (TextUtils.isEmpty(httpBuilder.getTerminal())) {
            String terminal = UrlConfig.getApiHost();
            String[] headerStyles = httpBuilder.getRequestStyle();
            if (headerStyles != null && headerStyles.length > 0) {
                for (String style : headerStyles) {
                    if ("javaHost".equals(style)) {
                        terminal = UrlConfig.getWebHost();
                    } else if ("payHost".equals(style)) {
                        terminal = UrlConfig.getPayHost();
                    }
                }
            }
            httpBuilder.setTerminal(terminal);
        }

        httpBuilder.addHeader("Content-Type", "application/json");
        httpBuilder.addHeader("sha", DeviceInfo.appVersionName);
        httpBuilder.addHeader("os", "android");
        httpBuilder.addHeader("bundleId", DeviceInfo.packageName);

        // putParam never replaces an existing key except "t" on marked requests, so values set by
        // the caller take precedence. Request types other than GET and POST get no parameters.
        if ("GET".equalsIgnoreCase(httpBuilder.getRequestType())) {
            Map<String, String> params = httpBuilder.getUrlParameters();
            putParam(params, "user_id", UserConfig.getInstance().getUserId(), false);
            putParam(params, "userId", UserConfig.getInstance().getUserId(), false);
            putParam(params, "clientSW", AppVersionUtil.getVersionName(QsHelper.getApplication()), false);
            putParam(params, "client_type", "app", false);
            putParam(params, "source", "7", false);
            putParam(params, "ptype", SystemInfoUtils.getDeviceSummary(), false);
            putParam(params, "sys", SystemInfoUtils.getOsVersionTag(), false);
            putParam(params, "t", String.valueOf(AesUtil.getServerTime()), hasUpdateTime);
        } else if ("POST".equalsIgnoreCase(httpBuilder.getRequestType())) {
            Map<String, String> params = httpBuilder.getFormBody();
            putParam(params, "user_id", UserConfig.getInstance().getUserId(), false);
            putParam(params, "userId", UserConfig.getInstance().getUserId(), false);
            putParam(params, "clientSW", AppVersionUtil.getVersionName(QsHelper.getApplication()), false);
            putParam(params, "client_type", "app", false);
            putParam(params, "source", "7", false);
            putParam(params, "ptype", SystemInfoUtils.getDeviceSummary(), false);
            putParam(params, "sys", SystemInfoUtils.getOsVersionTag(), false);
            putParam(params, "deviceID", SystemInfoUtils.getDeviceIdentifier(QsHelper.getApplication()), false);
            putParam(params, "cpid", AppInfoUtil.getCpid(), false);
            putParam(params, "language", SystemInfoUtils.getLocaleTag(QsHelper.getApplication()), false);
            putParam(params, "t", String.valueOf(AesUtil.getServerTime()), hasUpdateTime);
            if (L.isEnable() && params != null) L.i(logTag, "initHttpAdapter.....formBody:" + params.toString());
        }

        // Encryption runs after every parameter is in place. When QsHelper.isLogOpen() is true,
        // AppConfig's offlineDisableEncrypt can switch it off, and the Encrypt-Control header
        // records which case applies. Otherwise the request is encrypted without that header.
        if (isMarker) {
            L.i(logTag, "initHttpAdapter......need to encrypt the upload parameters, tag:" + httpBuilder.getRequestTag());
            if (QsHelper.isLogOpen()) {
                if (!AppConfig.getInstance().offlineDisableEncrypt) {
                    httpBuilder.addHeader("Encrypt-Control", "open");
                    EncryptionHelper.encryptRequest(httpBuilder);
                } else {
                    httpBuilder.addHeader("Encrypt-Control", "close");
                }
            } else {
                EncryptionHelper.encryptRequest(httpBuilder);
            }
        }
    }

    @Override
    public void onHttpResponse(HttpResponse response) throws Exception {
        // A decryption provider is registered only when the response carries Encrypt-Control:
        // open. It passes the raw bytes through XorCipher.xor.
        if (response != null && response.getResponse() != null) {
            if ("open".equals(response.getResponse().header("Encrypt-Control"))) {
                response.registerDecriptionProvider(new HttpResponse.DecryptionProvider() {
                    @Override
                    public byte[] decryption(byte[] rawData) {
                        return XorCipher.xor(rawData);
                    }
                });
            }
        }
    }

    @Override
    public void onResult(HttpBuilder httpBuilder, Object o) throws Exception {
        // A result of "400" clears the stored key through AesUtil.clearKey and throws, instead of
        // returning normally.
        if (o instanceof BaseModel) {
            L.i(logTag, "onResult.......result:" + ((BaseModel) o).getResult());
            if ("400".equals(((BaseModel) o).getResult())) {
                L.e(logTag, "onResult.....url timeout!, so reset aes key and time difference");
                AesUtil.clearKey();
                throw new Exception("url已过期");
            }
        }
    }

    /**
     * 放入非空参数；forceUpdate 为 true 时覆盖已有的值
     */
    private void putParam(Map<String, String> params, String key, String value, boolean forceUpdate) {
        // Null maps, empty keys and empty values are ignored, so a missing user id just leaves
        // that parameter out.
        if (params != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (forceUpdate || !params.containsKey(key)) {
                params.put(key, value);
            }
        }
    }
}
