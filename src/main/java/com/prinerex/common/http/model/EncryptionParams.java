/*
 * Creates unique string markers from a fixed prefix plus System.nanoTime, and recognizes any value
 * whose string form contains that prefix.
 */
package com.prinerex.common.http.model;

public class EncryptionParams {

    //带时间戳的签名标记
    public static String createMarker() {
        return "encryption_params_" + System.nanoTime();
    }

    /**
     * 是不是签名标记
     */
    public static boolean isMarker(Object value) {
        String marker = String.valueOf(value);
        return marker.contains("encryption_params");
    }
}
