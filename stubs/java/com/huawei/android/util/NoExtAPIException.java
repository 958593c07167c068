package com.huawei.android.util;

/**
 * Stand-in for the Huawei SDK's exception for an API the device does not have.
 */
public class NoExtAPIException extends RuntimeException {
    public NoExtAPIException(String message) {
        super(message);
    }
}
