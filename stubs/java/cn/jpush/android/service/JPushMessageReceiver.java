package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for JPush's message receiver: broadcasts that reach it are logged, as no JPush message
 * callbacks are overridden by the app.
 */
public class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("JPushMessageReceiver", "onReceive " + intent.getAction());
    }
}
