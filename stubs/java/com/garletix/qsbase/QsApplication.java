// Stands in for the qsbase framework: the application base with the app-wide hooks and the activity stack.
package com.garletix.qsbase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.garletix.qsbase.common.http.QsHttpCallback;
import com.garletix.qsbase.common.utils.ImageHelper;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.utils.ScreenHelper;
import com.garletix.qsbase.common.widget.dialog.QsProgressDialog;

public abstract class QsApplication extends Application {
    private final ScreenHelper screenHelper = new ScreenHelper();

    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        QsHelper.setApplication(this);
    }

    @Override public void onCreate() {
        super.onCreate();
        QsHelper.setApplication(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof FragmentActivity) screenHelper.pushActivity((FragmentActivity) activity);
                onActivityCreate(activity);
            }

            @Override public void onActivityStarted(Activity activity) {
            }

            @Override public void onActivityResumed(Activity activity) {
            }

            @Override public void onActivityPaused(Activity activity) {
            }

            @Override public void onActivityStopped(Activity activity) {
            }

            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override public void onActivityDestroyed(Activity activity) {
                if (activity instanceof FragmentActivity) screenHelper.removeActivity((FragmentActivity) activity);
            }
        });
    }

    public ScreenHelper getScreenHelper() {
        return screenHelper;
    }

    public boolean isLogOpen() {
        return false;
    }

    public QsHttpCallback registerGlobalHttpListener() {
        return null;
    }

    public QsProgressDialog getLoadingDialog() {
        return null;
    }

    public int loadingLayoutId() {
        return 0;
    }

    public int errorLayoutId() {
        return 0;
    }

    public int emptyLayoutId() {
        return 0;
    }

    public void onActivityCreate(Activity activity) {
    }

    public void onCommonLoadImage(ImageHelper.Builder builder) {
    }
}
