package com.samsung.android.sdk.pen;

import android.content.Context;

/**
 * Stand-in for Samsung's S Pen package: this device has no S Pen, so initialize fails, as on any
 * other device, and no pen feature is enabled.
 */
public class Spen {

    public void initialize(Context context) {
        throw new UnsupportedOperationException("S Pen is not supported on this device");
    }

    public boolean isFeatureEnabled(int feature) {
        return false;
    }
}
