/*
 * Runs the settings screen. It wires rows to sub-screens, binds or unbinds the Sina Weibo, QZone
 * and WeChat accounts through PlatformLogic, shares the app, logs out, shows the password row by
 * user type, and shows and clears local cache. initData calls initViews once. onResume calls
 * refresh each time the screen returns; refresh recomputes the cache size through ThreadRunner and
 * posts it back to the UI thread. mHasCacheApp links that refresh to the cache row, and binding
 * results arrive through mPlatformListener, which dismisses the loading dialog and relabels the
 * bind buttons.
 */
package com.prinerex.function.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.StoragePaths;
import com.prinerex.ThreadRunner;
import com.prinerex.account.SetPasswordByOldPwdActivity;
import com.prinerex.account.SetPasswordByPhoneActivity;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.download.TypefaceDownloadManager;
import com.prinerex.common.event.AppUpdateEvents;
import com.prinerex.common.model.AppConfig;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.common.utils.LocalCopyBookUtils;
import com.prinerex.feedback.FeedbackEditActivity;
import com.prinerex.old.WelcomeActivity;
import com.prinerex.openplatform.PlatformLogic;
import com.prinerex.openplatform.ShareCallback;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.DeviceUtils;
import com.prinerex.view.LoadingDialog;
import com.prinerex.view.SharePopupHelper;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;
import java.util.ArrayList;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

/**
 * 设置界面.
 */
public class SettingsActivity extends BaseABActivity implements View.OnClickListener {
    /**
     * Static join-point descriptor for cleanCache. ajc$preClinit builds it once during class
     * initialisation, and every cleanCache call passes it to ThreadAspect.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SettingsActivity.java", SettingsActivity.class);
        // Describes cleanCache as a method-execution join point on this class that takes no
        // parameters and returns void.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "cleanCache", "com.prinerex.function.settings.SettingsActivity", "", "", "", "void"), 261);
    }

    private static final String TAG = "SettingsActivity";
    private Button mBtnBindSina;
    private Button mBtnBindQQ;
    private Button mBtnBindWeChat;
    private View   mBtnLogout;
    private TextView mTextNewVersion;
    private boolean mHasCacheFont;
    /**
     * Set true by refresh's background task when the formatted cache size differs from the
     * empty-size string. It is set false only by the cache clearing routine. The cache-row click
     * reads it to choose between the clear dialog and a no-cache toast.
     */
    private boolean mHasCacheApp;

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
        findViewById(R.id.layout_settings_about_setting).setOnClickListener(this);
        findViewById(R.id.layout_settings_writing_setting).setOnClickListener(this);
        findViewById(R.id.layout_settings_push_setting).setOnClickListener(this);
        findViewById(R.id.layout_settings_cache).setOnClickListener(this);
        findViewById(R.id.layout_settings_feedback).setOnClickListener(this);
        findViewById(R.id.layout_settings_shareapp).setOnClickListener(this);
        findViewById(R.id.layout_settings_setting_pwd).setOnClickListener(this);

        // The bind buttons and the logout view are kept in fields because refresh, bindOrUnBind
        // and mPlatformListener later change their text or visibility.
        mBtnBindSina = (Button) findViewById(R.id.btn_settings_sian_bind);
        mBtnBindQQ = (Button) findViewById(R.id.btn_settings_qq_bind);
        mBtnBindWeChat = (Button) findViewById(R.id.btn_settings_wechat_bind);
        mBtnLogout = findViewById(R.id.btn_settings_logout);

        mTextNewVersion = (TextView) findViewById(R.id.text_settings_newversion);

        TextView actionbarTitle = (TextView) findViewById(R.id.tv_actionbar_title);
        actionbarTitle.setText(R.string.str_settings_settting);

        mBtnBindSina.setOnClickListener(this);
        mBtnBindQQ.setOnClickListener(this);
        mBtnBindWeChat.setOnClickListener(this);
        mBtnLogout.setOnClickListener(this);


        int type = UserConfig.getInstance().getUserType();
        // Only user types 1, 2, 4 and 5 see the password row; any other type, for example 3, hides
        // it. The row's click handler branches on the same types.
        if (type == 1 || type == 2 || type == 4 || type == 5) {
            findViewById(R.id.layout_settings_setting_pwd).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_settings_setting_pwd).setVisibility(View.GONE);
        }
        // The tip marker stays visible until isShowPWSettingView becomes true. That happens, and
        // is committed, the first time the password row is tapped, so the tip does not come back
        // on later visits.
        findViewById(R.id.view_setting_pwd_tips).setVisibility(UserConfig.getInstance().isShowPWSettingView ? View.GONE : View.VISIBLE);
    }

    /**
     * Updates the login-dependent and cache views. It is called from onResume, from the cache
     * clearing routine, and before a Sina or QQ bind when no user is logged in. The logout view is
     * hidden for guests and re-enabled and shown for logged-in users.
     */
    private void refresh() {
        //Logout
        if (!UserConfig.getInstance().isLogin()) {
            mBtnLogout.setVisibility(View.GONE);
        } else {
            mBtnLogout.setEnabled(true);
            mBtnLogout.setVisibility(View.VISIBLE);
        }
        //缓存的数量
        try {
            ThreadRunner.create().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Combines the app's own cache locations with the copybook cache files,
                        // and the total is formatted into a single display string rather than a
                        // number.
                        ArrayList<File> cacheFiles = getCacheFiles();
                        cacheFiles.addAll(LocalCopyBookUtils.getCacheFiles());
                        final String cacheSize = FileUtil.formatTotalSize(cacheFiles);
                        // Prefixing with an empty string turns a null size into the text null
                        // instead of throwing. The flag is only raised here and never lowered, so
                        // it stays true until cleanCache resets it.
                        if (!("" + cacheSize).equals(getString(R.string.str_settings_null))) {
                            mHasCacheApp = true;
                        }
                        // View updates are posted to the UI thread because the surrounding
                        // runnable is handed to ThreadRunner rather than run on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.progress_settings_cache).setVisibility(View.GONE);
                                ((TextView) findViewById(R.id.text_settings_cache)).setText(String.valueOf(cacheSize));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Only failures in creating or submitting the task land here; errors inside the task
            // are caught by the inner handler.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume picks up logins, logouts and cache changes made on other
        // screens. The new-version marker follows AppConfig's update flag.
        refresh();
        mTextNewVersion.setVisibility(AppConfig.getInstance().isAppShouldUpdate() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.vg_actionbar_left:
                finish();
                break;
            case R.id.btn_settings_sian_bind:
                // The Sina and QQ buttons pass true when no user is logged in, which only adds a
                // refresh before the bind or unbind. WeChat goes straight to bindOrUnBind.
                goLoginView(!UserConfig.getInstance().isLogin());
                break;
            case R.id.btn_settings_qq_bind:
                applyLogin(!UserConfig.getInstance().isLogin());
                break;
            case R.id.btn_settings_wechat_bind:
                bindOrUnBind(mBtnBindWeChat, Wechat.NAME);
                break;
            case R.id.btn_settings_logout:
                logout();
                break;
            case R.id.layout_settings_about_setting:
                startActivity(new Intent(this, SettingsOthersActivity.class));
                break;
            case R.id.layout_settings_writing_setting:
                startActivity(new Intent(this, SettingsWritingActivity.class));
                break;
            case R.id.layout_settings_push_setting:
                startActivity(new Intent(this, SettingsPushActivity.class));
                break;
            case R.id.layout_settings_shareapp:
                try {
                    // The launcher icon is saved as a PNG at quality 100 into the temp image
                    // directory, and the share popup gets that file path. Any exception while
                    // loading, saving or opening the popup shows the no-data toast instead.
                    Bitmap bitmap = BitmapUtils.loadBitmap(R.drawable.ic_launcher);
                    String path = StoragePaths.IMG_TEMP_DIR + "ic_lanucher.png";
                    BitmapUtils.saveBitmap(bitmap, path, 100);
                    new SharePopupHelper(this, path, true).shareToApp();
                } catch (Exception e) {
                    ToastUtil.showToast(R.string.str_settings_no_data);
                    e.printStackTrace();
                }
                break;
            case R.id.layout_settings_cache:
                // The clear dialog can only open after a refresh has found a size other than the
                // empty-size string. Returning here ends onClick the same way break would.
                if (!mHasCacheApp) {
                    QsToast.show(R.string.str_settings_no_cache);
                    return;
                }
                CommonDialog.createBuilder().setTitle(R.string.str_settings_tip).setMessage(R.string.str_settings_tip_content)
                        .setPositiveButton(0, R.string.str_settings_clear).setNegativeButton(1, R.string.cancel).setItemClickListener(new SimpleClickListener() {
                    @Override public void onItemClick(int index) {
                        // Index 0 is the clear button, as set by setPositiveButton(0, ...). Index
                        // 1, cancel, does nothing.
                        if (index == 0) {
                            cleanCache();
                        }
                    }
                }).show();
                break;
            case R.id.layout_settings_feedback:
                startActivity(new Intent(this, FeedbackEditActivity.class));
                break;
            case R.id.layout_settings_setting_pwd:
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.我的_设置_密码设置);
                int type = UserConfig.getInstance().getUserType();
                // Types 2, 4 and 5 open SetPasswordByPhoneActivity with the stored phone number
                // under bundle_key_phone. Type 1 opens SetPasswordByOldPwdActivity with the
                // account name under bundle_key_account. Any other type launches nothing, yet the
                // tip-clearing steps below still run.
                if (type == 2 || type == 4 || type == 5) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_key_phone", UserConfig.getInstance().getUserPhoneNum());
                    intent2Activity(SetPasswordByPhoneActivity.class, bundle);
                } else if (type == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_key_account", UserConfig.getInstance().getUserAccountName());
                    intent2Activity(SetPasswordByOldPwdActivity.class, bundle);
                }
                // Marks the tip as seen and persists that with commit, hides the tip view at once,
                // and posts AppUpdateTipsEvent through QsHelper to its subscribers.
                UserConfig.getInstance().isShowPWSettingView = true;
                UserConfig.getInstance().commit();
                findViewById(R.id.view_setting_pwd_tips).setVisibility(View.GONE);
                QsHelper.eventPost(new AppUpdateEvents.AppUpdateTipsEvent());
                break;
        }
    }

    /**
     * 清除缓存
     */
    static final void cleanCache_aroundBody0(SettingsActivity activity, JoinPoint joinPoint) {
        try {
            // Shows a loading dialog, deletes every entry from getCacheFiles recursively, clears
            // the copybook cache, lowers mHasCacheApp and refreshes the views, then closes the
            // dialog and shows a toast. Any exception is printed and the remaining steps are
            // skipped.
            long start = System.currentTimeMillis();
            activity.loading("正在清除");
            ArrayList<File> cacheFiles = activity.getCacheFiles();
            for (File file : cacheFiles) {
                FileUtil.deleteRecursively(file, true);
            }
            LocalCopyBookUtils.clearBookCache();

            activity.mHasCacheApp = false;
            long per = System.currentTimeMillis();
            activity.refresh();

            // Keeps the loading dialog up for at least one second from start. If deleting took 300
            // ms, offset is start + 1000 - per = 700 ms of sleep; if it took more than 1000 ms,
            // offset is 0. The elapsed time is measured before refresh, so refresh's own time is
            // not counted.
            long offset = per - start > 1000 ? 0 : start + 1000 - per;
            SystemClock.sleep(offset);
            activity.loadingClose();
            QsToast.show(R.string.str_settings_clear_over);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marked as WORK. The body packs this activity and a join point built from ajc$tjp_0 into a
     * state array, wraps it in CleanCacheClosure and passes it to ThreadAspect.onWorkExecutor, so
     * the clearing runs through the aspect's work executor rather than directly on the caller.
     */
    @ThreadPoint(ThreadType.WORK)
    private void cleanCache() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onWorkExecutor(new CleanCacheClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows any Throwable unchanged, checked ones included, without wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Six locations: the internal and external cache dirs, the video and voice directories from
     * StoragePaths, and two WebView database files. getExternalCacheDir returns null when shared
     * storage is unavailable, and that entry is added as is. refresh uses this list for sizing and
     * cleanCache uses it for deletion, so a change here affects both.
     */
    private ArrayList<File> getCacheFiles() {
        ArrayList<File> cacheFiles = new ArrayList<>();
        cacheFiles.add(getCacheDir());
        cacheFiles.add(getExternalCacheDir());
        cacheFiles.add(new File(StoragePaths.VIDEO_DIR));
        cacheFiles.add(new File(StoragePaths.VOICE_DIR));
        cacheFiles.add(getDatabasePath("WebView.db"));
        cacheFiles.add(getDatabasePath("WebViewCache.db"));
        return cacheFiles;
    }

    /**
     * 绑定或解绑QQ空间.
     */
    private void applyLogin(boolean isLoginBySina) {
        // The parameter is true when no user is logged in. In that case refresh runs first; the
        // QZone binding is toggled either way.
        if (isLoginBySina) {
            refresh();
        }
        bindOrUnBind(mBtnBindQQ, QZone.NAME);
    }

    /**
     * 绑定或解绑新浪微博.
     */
    private void goLoginView(boolean isLoginBySina) {
        if (isLoginBySina) {
            refresh();
        }
        bindOrUnBind(mBtnBindSina, SinaWeibo.NAME);
    }

    /**
     * 绑定或者解除绑定.
     */
    private void bindOrUnBind(final Button button, final String platformName) {
        // A bound platform asks for confirmation before unbinding. An unbound one needs a network
        // connection, and then binding starts behind a loading dialog.
        if (PlatformLogic.getInstance().isBind(platformName)) {
            // setCancelable(false) means the dialog closes only through its two buttons, and the
            // cancel button does nothing else.
            new AlertDialog.Builder(this).setTitle(R.string.str_settings_tip)
                    .setMessage(R.string.str_settings_makesure_cancel)
                    .setPositiveButton(R.string.str_settings_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only this button's label changes on success. On failure only a toast
                            // appears and the label is left unchanged.
                            boolean isSuccessful = PlatformLogic.getInstance().unbind(platformName);
                            if (isSuccessful) {
                                ToastUtil.showToast(R.string.str_settings_unbind_success);
                                button.setText(R.string.str_settings_bind);
                            } else {
                                ToastUtil.showToast(R.string.str_settings_unbind_fail);
                            }
                        }
                    }).setNegativeButton(R.string.str_settings_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setCancelable(false).create().show();
        } else {
            if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                ToastUtil.showToast(R.string.network_bad);
                return;
            }
            // The loading dialog stays up until onSuccess, onFailure or onCancel of
            // mPlatformListener dismisses it. The share callbacks do not touch it.
            LoadingDialog.getInstance(this).show(null, true, false, null, null);
            PlatformLogic.getInstance().bind(platformName, mPlatformListener);
        }
    }

    /**
     * 退出登录.
     */
    private void logout() {
        CommonDialog.createBuilder().setTitle(R.string.str_settings_tip).setMessage(R.string.str_settings_makesure_exit)
                .setPositiveButton(0, R.string.str_settings_exit).setNegativeButton(1, R.string.str_settings_cancel).setItemClickListener(new SimpleClickListener() {
            @Override public void onItemClick(int index) {
                // Only index 0, the exit button, logs out. It first clears the typeface download
                // queue, then logs the user out, closes every activity except the main one, and
                // opens WelcomeActivity with hideAnim set to true.
                if (index == 0) {
                    TypefaceDownloadManager.getInstance().clearQueue();
                    UserConfig.getInstance().logout();
                    QsHelper.getScreenHelper().popAllActivityExceptMain(null);
                    Intent loginIntent = new Intent(SettingsActivity.this, WelcomeActivity.class);
                    loginIntent.putExtra("hideAnim", true);
                    startActivity(loginIntent);
                }
            }
        }).setCancelable(true).show();
    }

    /**
     * 分享平台的回调监听.
     */
    private ShareCallback mPlatformListener = new ShareCallback() {
        // Each callback calls the base implementation first, then posts its UI work with
        // runOnUiThread, so views are touched on the main thread whichever thread PlatformLogic
        // calls from.
        @Override
        public void onSuccess(String platformName) {
            super.onSuccess(platformName);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance(SettingsActivity.this).dismiss();
                    ToastUtil.showToast(R.string.str_settings_bind_success);
                    // All three labels are recomputed from PlatformLogic on both success and
                    // failure. Each button shows the cancel-bind text when its platform is bound
                    // and the bind text otherwise.
                    mBtnBindSina.setText(PlatformLogic.getInstance().isBind(SinaWeibo.NAME) ? R.string.str_settings_cancel_bind : R.string.str_settings_bind);
                    mBtnBindQQ.setText(PlatformLogic.getInstance().isBind(QZone.NAME) ? R.string.str_settings_cancel_bind : R.string.str_settings_bind);
                    mBtnBindWeChat.setText(PlatformLogic.getInstance().isBind(Wechat.NAME) ? R.string.str_settings_cancel_bind : R.string.str_settings_bind);
                }
            });
        }

        @Override
        public void onFailure(String platformName) {
            super.onFailure(platformName);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance(SettingsActivity.this).dismiss();
                    ToastUtil.showToast(R.string.str_settings_bind_fail);
                    mBtnBindSina.setText(PlatformLogic.getInstance().isBind(SinaWeibo.NAME) ? R.string.str_settings_cancel_bind : R.string.str_settings_bind);
                    mBtnBindQQ.setText(PlatformLogic.getInstance().isBind(QZone.NAME) ? R.string.str_settings_cancel_bind : R.string.str_settings_bind);
                    mBtnBindWeChat.setText(PlatformLogic.getInstance().isBind(Wechat.NAME) ? R.string.str_settings_cancel_bind : R.string.str_settings_bind);
                }
            });
        }

        @Override
        public void onCancel(String platformName) {
            super.onCancel(platformName);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cancel only dismisses the loading dialog and leaves the labels as they were.
                    LoadingDialog.getInstance(SettingsActivity.this).dismiss();
                }
            });
        }

        @Override
        public void onShareSuccess(String platformName) {
            super.onShareSuccess(platformName);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(R.string.str_settings_share_success);
                }
            });
        }

        @Override
        public void onShareFailed(String platformName) {
            super.onShareFailed(platformName);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(R.string.str_settings_share_fail);
                }
            });
        }

        @Override
        public void onShareCanceled(String platformName) {
            super.onShareCanceled(platformName);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(R.string.str_settings_share_cancel);
                }
            });
        }
    };

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
