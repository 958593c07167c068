/*
 * Routes log messages to the L logger by level, putting the application name in for any empty or
 * null tag.
 */
package com.prinerex;

import android.text.TextUtils;

import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

/**
 * 日志输出工具，tag 为空时使用应用名
 */
public class AppLog {
    public static boolean enabled = true;

    /**
     * Read once from the app_name string resource when the class is first loaded, so it needs the
     * application to be up by then.
     */
    private static String defaultTag = QsHelper.getString(R.string.app_name);

    public static void logDebug(String TAG, String message) {
        L.d(TextUtils.isEmpty(TAG) ? defaultTag : TAG, message);
    }

    public static void logError(String TAG, String message) {
        L.e(TextUtils.isEmpty(TAG) ? defaultTag : TAG, message);
    }

    public static void logVerbose(String TAG, String message) {
        L.v(TextUtils.isEmpty(TAG) ? defaultTag : TAG, message);
    }

    public static void logInfo(String TAG, String message) {
        L.i(TextUtils.isEmpty(TAG) ? defaultTag : TAG,  message);
    }

}
