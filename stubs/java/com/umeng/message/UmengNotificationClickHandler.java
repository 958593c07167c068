package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push's notification click handler: PushAgent.clickNotification hands a tapped
 * message to handleMessage, which by default launches the app.
 */
public class UmengNotificationClickHandler {

    public void handleMessage(Context context, UMessage msg) {
        launchApp(context, msg);
    }

    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Messages here carry no activity target; the app overrides this. */
    public void openActivity(Context context, UMessage msg) {
    }

    /** Messages here carry no url target; the app overrides this. */
    public void openUrl(Context context, UMessage msg) {
    }

    /** Custom actions have no default handling; the app overrides this. */
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
