// Stands in for the qsbase framework: log calls that reach android.util.Log only while the application's isLogOpen() is true.
package com.garletix.qsbase.common.log;

import android.util.Log;

import com.garletix.qsbase.QsApplication;
import com.garletix.qsbase.common.utils.QsHelper;

public final class L {
    private L() {
    }

    public static boolean isEnable() {
        QsApplication application = QsHelper.getApplication();
        return application != null && application.isLogOpen();
    }

    public static void i(String tag, String msg) {
        if (isEnable()) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (isEnable()) Log.d(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        if (isEnable()) Log.v(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isEnable()) Log.e(tag, String.valueOf(msg));
    }
}
