package com.prinerex.common.utils;

import android.os.Build;

/**
 * Recognises phones by brand and system build, which can differ from the manufacturer string.
 */
public class DeviceUtil {

    public static boolean isMeizuDevice() {
        return "meizu".equalsIgnoreCase(Build.BRAND) || (Build.DISPLAY != null && Build.DISPLAY.contains("Flyme"));
    }

    public static boolean isVivoDevice() {
        return "vivo".equalsIgnoreCase(Build.BRAND);
    }
}
