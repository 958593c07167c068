package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Baidu Mobile Statistics: what the app reports is written to the log.
 */
public class StatService {
    private static final String TAG = "StatService";

    public static void autoTrace(Context context) {
        Log.i(TAG, "autoTrace " + context.getPackageName());
    }

    public static void start(Context context) {
        Log.i(TAG, "start " + context.getPackageName());
    }
}
