/*
 * Forces a fresh credential fetch and discards the token; its only retained effect is the updated
 * endpoint and bucket in DeviceInfo, and failures are only printed.
 */
package com.prinerex.common.oss;

/**
 * description：刷新凭证
 */
public class TokenRefresher {
    public static void refreshToken() {
        try {
            OssCredentialProvider.getInstance().getFederationToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
