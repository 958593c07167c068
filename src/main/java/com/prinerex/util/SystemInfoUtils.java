/*
 * Builds device and system details as strings: an identifier taken from DeviceUtils.getDeviceId,
 * an OS version tag, a one-line hardware summary and a language-country locale tag.
 */
package com.prinerex.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class SystemInfoUtils {

    public static String getDeviceIdentifier(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    public static String getOsVersionTag() {
        // For example, release "9" gives "ADR9".
        return "ADR" + Build.VERSION.RELEASE;
    }

    public static String getDeviceSummary() {
        // Fields are written as "Name: value" pairs joined by ", ".
        StringBuilder buffer = new StringBuilder();
        buffer.append("Product" + ": ").append(Build.PRODUCT);
        buffer.append(", CPU_ABI" + ": ").append(Build.CPU_ABI);
        buffer.append(", MODEL" + ": ").append(Build.MODEL);
        buffer.append(", SDK" + ": ").append(Build.VERSION.SDK_INT);
        buffer.append(", BRAND" + ": ").append(Build.BRAND);
        buffer.append(", MANUFACTURER" + ": ").append(Build.MANUFACTURER);
        buffer.append(", USER" + ": ").append(Build.USER);
        return buffer.toString();
    }

    public static String getLocaleTag(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // For example, locale en_US gives "en-US"; a locale with no country gives "en-".
        return (locale.getLanguage() + "-" + locale.getCountry());
    }
}
