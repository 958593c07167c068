/*
 * Application entry point that installs MultiDex, then starts the push, analytics, media-player
 * and one-key-login SDKs in onCreate after the base class has set up. It also supplies the base
 * framework with its global HTTP callback, loading dialog and the default loading, error and empty
 * layouts. Every image load passes through onCommonLoadImage, which fills missing placeholders,
 * adds a Referer header and frames numeric image sources. getInstance gives other classes the
 * application context through QsHelper.
 */
package com.prinerex;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.activeandroid.ActiveAndroid;
import com.alivc.player.AliVcMediaPlayer;
import com.baidu.mobstat.StatService;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.prinerex.common.dialog.CommonProgressDialog;
import com.prinerex.common.dialog.OfflineDebugDialog;
import com.prinerex.common.push.PushHelper;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.utils.GlobalHttpCallback;
import com.prinerex.common.utils.UrlConfig;
import com.prinerex.util.NumberFormatUtils;
import com.mob.MobSDK;
import com.garletix.qsbase.QsApplication;
import com.garletix.qsbase.common.http.QsHttpCallback;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.ImageHelper;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsProgressDialog;

public class FontApplication extends QsApplication {
    private void initJPush() {
        JPushInterface.setDebugMode(Boolean.parseBoolean("true"));
        JPushInterface.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before onCreate, so classes in secondary dex files can
        // be loaded by the SDK setup that follows.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        // The base class sets up first; the SDK initialisation below runs after it.
        super.onCreate();
        //init SDK
        initJPush();
        MobSDK.init(this);
        //初始化推送
        PushHelper.initPush(this);
        EventUploadUtils.initAnalytics();

        /**
         * init阿里云播放器
         */
        AliVcMediaPlayer.init(this);

        //百度统计sdk
        StatService.autoTrace(this);
        if (isLogOpen()) {
            OfflineDebugDialog.enableHttpProxyIfNeed();
        }

        //init SDK
        OneKeyLoginManager.getInstance().init(getApplicationContext(), "YOUR_SHANYAN_APP_ID", new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                L.i("FontApplication", "OneKeyLoginManager init:code=" + code + "\tresult=" + result);
            }
        });
    }

    @Override
    public QsHttpCallback registerGlobalHttpListener() {
        return new GlobalHttpCallback();
    }

    @Override
    public boolean isLogOpen() {
        return false;
    }

    @Override
    public QsProgressDialog getLoadingDialog() {
        return new CommonProgressDialog();
    }

    @Override
    public int loadingLayoutId() {
        return R.layout.default_loading_view;
    }

    @Override
    public int errorLayoutId() {
        return R.layout.default_error_view;
    }

    @Override
    public int emptyLayoutId() {
        return R.layout.default_empty_view;
    }

    @Override
    public void onActivityCreate(Activity targetActivity) {
        super.onActivityCreate(targetActivity);
        L.i("FontApplication", "onActivityCreate......" + targetActivity.getClass().getSimpleName());
    }

    @Override
    public void onCommonLoadImage(ImageHelper.Builder builder) {
        // Placeholder and error images are filled in only when the caller has not set them, so a
        // caller's own choice is kept.
        super.onCommonLoadImage(builder);
        if (builder.getPlaceholder() == null) {
            builder.placeholder(R.drawable.bg_onlineimg_default_normal_loading);
        }
        if (builder.getErrorDrawable() == null) {
            builder.error(R.drawable.bg_onlineimg_default_normal_loading);
        }
        // Every image request carries a Referer header pointing at the image host.
        builder.addHeader("Referer", UrlConfig.getImageHost(true));

        // The source may be a QsGlideUrl or a plain String; any other type leaves url null.
        Object model = builder.getLoadObject();
        String url = null;
        if (model instanceof ImageHelper.QsGlideUrl) {
            url = ((ImageHelper.QsGlideUrl) model).getUrl();
        } else if (model instanceof String) {
            url = (String) model;
        }
        // A numeric source gets the certification frame: a source of "12345" is framed, an http
        // address is not.
        if (NumberFormatUtils.isNumeric(url)) {
            builder.addFrame(R.mipmap.ic_sir_cetification_tag);
        }
    }

    @Override
    public void onTerminate() {
        // ActiveAndroid is released before the base class finishes termination.
        ActiveAndroid.dispose();
        super.onTerminate();
    }

    /**
     * Returns the application held by QsHelper, so callers can get a context without an activity.
     */
    public static Context getInstance() {
        return QsHelper.getApplication();
    }
}
