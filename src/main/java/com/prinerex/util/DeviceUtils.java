/*
 * Reports device state: whether any network is connected, and a device identifier picked by API
 * level and by whether the phone-state permission is granted. Both methods are static and keep no
 * state.
 */
package com.prinerex.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * function: 设备信息工具类
 */
public class DeviceUtils {

    /**
     * 判断网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        // Scans every network the manager reports, not only the active one, and returns true at
        // the first CONNECTED entry; a null or empty array gives false.
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        if (networkInfos != null) {
            for (int i = 0; i < networkInfos.length; i++) {
                if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取设备的id
     */
    public static String getDeviceId(Context context) {
        // Above API 28 the ANDROID_ID setting is returned with no permission check; on API 28 and
        // below the telephony path is tried only when READ_PHONE_STATE is granted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // A random UUID is new on every call, so ids from this fallback path differ
                // between calls.
                if (tm == null) return UUID.randomUUID().toString();
                // getImei is used from API 26 on; older levels fall back to getDeviceId.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return tm.getImei();
                }else{
                    return tm.getDeviceId();
                }
            }else{
                // Without the permission the secure ANDROID_ID setting is returned instead.
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
    }

}
