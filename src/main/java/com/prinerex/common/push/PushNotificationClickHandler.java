/*
 * Decides what happens when a push notification is tapped. handleMessage filters repeated taps,
 * then either routes the payload straight to a deep link when the app already has activities on
 * its stack, or relaunches the app and waits for HomeActivity to appear before routing.
 * openDeepLink turns the message extras into a URI for DeepLinkUtils, and only does so for
 * logged-in users.
 */
package com.prinerex.common.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.DeepLinkUtils;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.home.HomeActivity;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.utils.ScreenHelper;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class PushNotificationClickHandler extends UmengNotificationClickHandler {
    private static final String TAG = "PushNotificationClickReceiver";

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
        L.i(TAG, "dealWithCustomAction..........");
    }

    @Override
    public void handleMessage(Context context, UMessage msg) {
        // Calls for which isFastClick(500L) reports true are dropped, so a duplicated tap delivery
        // does not open the link twice.
        if (DisplayUtils.isFastClick(500L)) {
            L.e(TAG, "handleMessage..........你这破手机竟然会触发两次消息点击事件，我都懒得鸟你");
            return;
        }
        //接受消息
        L.i(TAG, "handleMessage..........");
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            L.e(TAG, "launchApp cannot find app.....pageName:" + context.getPackageName());
            return;
        }
        // A non-empty activity stack means the app is running, so the link can be opened at once.
        if (QsHelper.getScreenHelper().getActivityStack().size() > 0) {
            openDeepLink(msg);
            L.i(TAG, "handleMessage.... current app is in running task，move task to front.....package:" + context.getPackageName());
        } else {
            launchIntent.setPackage(context.getPackageName());
            // NEW_TASK is needed to start an activity from a context that may not be an activity;
            // the two flags are distinct bits, so adding them equals OR-ing them.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setAction(Intent.ACTION_MAIN);
            context.startActivity(launchIntent);
            L.i(TAG, "handleMessage.... current app is not in running task, start new app.....package:" + context.getPackageName());
            // The listener defers the deep link until HomeActivity has been added, then removes
            // itself so later activities do not reopen it; other activities are ignored.
            ScreenHelper.OnTaskChangeListener mOnTaskChangedListener = new ScreenHelper.OnTaskChangeListener() {
                @Override
                public void onActivityAdd(FragmentActivity activity) {
                    if (activity instanceof HomeActivity) {
                        openDeepLink(msg);
                        QsHelper.getScreenHelper().removeOnTaskChangedListener(this);
                    }
                }

                @Override
                public void onActivityRemove(FragmentActivity activity) {
                }
            };
            QsHelper.getScreenHelper().addOnTaskChangedListener(mOnTaskChangedListener);
        }
    }

    private void openDeepLink(UMessage msg) {
        // Logged-out users and messages without extras get no navigation at all.
        if (UserConfig.getInstance().isLogin() && msg.extra != null) {
            Map<String, String> map = msg.extra;
            StringBuilder builder = new StringBuilder();
            String scheme = map.get("scheme");
            String host = map.get("host");
            String path = map.get("path");
            String parameter = map.get("parameter");
            String deepLinkUrl = parameter;
            if ("xzxs".equals(scheme)) {
                builder.append(scheme);
                builder.append("://");
                builder.append(host);
                builder.append(path);
                builder.append("?");
                builder.append("id=");
                builder.append(parameter);
                deepLinkUrl = builder.toString();
            }
            L.i(TAG, ".........handleMessage    scheme=" + scheme);
            L.i(TAG, ".........handleMessage    host=" + host);
            L.i(TAG, ".........handleMessage    path=" + path);
            L.i(TAG, ".........handleMessage    parameter=" + parameter);
            L.i(TAG, ".........handleMessage    deepLinkUrl=" + deepLinkUrl);
            // An empty or null link stops here, so DeepLinkUtils only receives non-empty URIs.
            if (TextUtils.isEmpty(deepLinkUrl)) return;
            DeepLinkUtils.handleDeepLink(Uri.parse(deepLinkUrl));
        }
    }

    /**
     * Does not call super, so this handler only logs instead of launching the app.
     */
    @Override
    public void launchApp(Context context, UMessage msg) {
        L.i(TAG, "launchApp .....");
    }

    @Override
    public void openActivity(Context context, UMessage msg) {
        super.openActivity(context, msg);
        L.i(TAG, "openActivity..........");
    }

    @Override
    public void openUrl(Context context, UMessage msg) {
        super.openUrl(context, msg);
        L.i(TAG, "openUrl..........");
    }
}
