// Stands in for the qsbase framework: static access to the application, its resources, helpers, threads, events and screens.
package com.garletix.qsbase.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import com.garletix.qsbase.QsApplication;
import com.garletix.qsbase.common.http.HttpHelper;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.mvp.QsActivity;

import org.greenrobot.eventbus.EventBus;

public final class QsHelper {
    private static final String       TAG = "QsHelper";
    private static QsApplication      application;
    private static final ThreadHelper THREAD_HELPER = new ThreadHelper();
    private static final CacheHelper  CACHE_HELPER = new CacheHelper();
    private static final PermissionHelper PERMISSION_HELPER = new PermissionHelper();

    private QsHelper() {
    }

    /**
     * Called by QsApplication when it is attached.
     */
    public static void setApplication(QsApplication app) {
        application = app;
    }

    public static QsApplication getApplication() {
        return application;
    }

    public static boolean isLogOpen() {
        return application != null && application.isLogOpen();
    }

    public static HttpHelper getHttpHelper() {
        return HttpHelper.getInstance();
    }

    public static ImageHelper getImageHelper() {
        return ImageHelper.getInstance();
    }

    public static ScreenHelper getScreenHelper() {
        return application.getScreenHelper();
    }

    public static ThreadHelper getThreadHelper() {
        return THREAD_HELPER;
    }

    public static CacheHelper getCacheHelper() {
        return CACHE_HELPER;
    }

    public static PermissionHelper getPermissionHelper() {
        return PERMISSION_HELPER;
    }

    public static String getString(int resId) {
        return application.getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return application.getString(resId, args);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(application, resId);
    }

    public static float getDimension(int resId) {
        return application.getResources().getDimension(resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(application, resId);
    }

    public static void intent2Activity(Class<?> clazz) {
        intent2Activity(clazz, null, 0, 0);
    }

    public static void intent2Activity(Class<?> clazz, Bundle bundle) {
        intent2Activity(clazz, bundle, 0, 0);
    }

    /**
     * Starts the activity from the current activity (or from the application in a new task when none
     * is shown), with the given enter/exit animations when both are non-zero.
     */
    public static void intent2Activity(Class<?> clazz, Bundle bundle, int inAnimId, int outAnimId) {
        if (clazz == null) return;
        Activity activity = getScreenHelper().currentActivity();
        Context context = activity != null ? activity : application;
        Intent intent = new Intent(context, clazz);
        if (bundle != null) intent.putExtras(bundle);
        if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (activity != null && inAnimId != 0 && outAnimId != 0) activity.overridePendingTransition(inAnimId, outAnimId);
    }

    /**
     * Delivers on the main thread: the app's subscribers (default thread mode) touch views.
     */
    public static void eventPost(final Object event) {
        runOnMain(new Runnable() {
            @Override public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static void executeInHttpThread(Runnable runnable) {
        THREAD_HELPER.getHttpThreadPoll().execute(runnable);
    }

    public static void executeInWorkThread(Runnable runnable) {
        THREAD_HELPER.getWorkThreadPoll().execute(runnable);
    }

    public static void commitDialogFragment(DialogFragment fragment) {
        FragmentActivity activity = getScreenHelper().currentActivity();
        if (activity == null) {
            L.e(TAG, "commitDialogFragment... no current activity");
            return;
        }
        commitDialogFragment(activity.getSupportFragmentManager(), fragment);
    }

    /**
     * Adds the dialog on the main thread, allowing state loss; a dialog that is already added is left alone.
     */
    public static void commitDialogFragment(final FragmentManager fragmentManager, final DialogFragment fragment) {
        if (fragmentManager == null || fragment == null) return;
        runOnMain(new Runnable() {
            @Override public void run() {
                if (fragment.isAdded() || fragmentManager.isDestroyed()) return;
                fragmentManager.beginTransaction().add(fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
            }
        });
    }

    public static void commitBackStackFragment(Fragment fragment) {
        FragmentActivity activity = getScreenHelper().currentActivity();
        if (activity instanceof QsActivity) {
            ((QsActivity) activity).commitBackStackFragment(fragment);
        } else {
            L.e(TAG, "commitBackStackFragment... current activity is not a QsActivity: " + activity);
        }
    }

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void runOnMain(Runnable runnable) {
        if (THREAD_HELPER.isMainThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }
}
