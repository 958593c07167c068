package com.huawei.android.hardware.hwtouchweight;

import android.content.Context;

import com.huawei.android.util.NoExtAPIException;

/**
 * Stand-in for Huawei's pressure-touch manager: this device has no Huawei pressure screen, so it
 * cannot be made, as on any other device.
 */
public class TouchForceManager {

    public TouchForceManager(Context context) {
        throw new NoExtAPIException("TouchForceManager is not supported on this device");
    }

    public boolean isSupportForce() {
        return false;
    }
}
