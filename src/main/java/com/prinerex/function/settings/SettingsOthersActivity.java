package com.prinerex.function.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.event.AppUpdateEvents;
import com.prinerex.common.model.AppConfig;
import com.prinerex.common.service.AppUpdateService;
import com.prinerex.old.WelcomeActivity;
import com.prinerex.util.AppInfoUtil;
import com.prinerex.util.FileUtil;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.presenter.Presenter;

import org.greenrobot.eventbus.Subscribe;

/**
 * 其他选项页面，以及关于活动
 */
@Presenter(FontWriterPresenter.class)
public class SettingsOthersActivity extends BaseABActivity<FontWriterPresenter> implements View.OnClickListener {

    private RelativeLayout mBtnAbout;
    private RelativeLayout mBtnCheckNew;
    private RelativeLayout mBtnNavi;
    /**
     * Badge that onResume shows only while AppConfig reports that an update is needed.
     */
    private TextView mTextNewVersion;
    /**
     * Taps on the version row since the last reveal or resume; the ninth tap shows the channel
     * toast and resets it to zero.
     */
    private int mVersionTouchCount;

    /**
     * Binds views and click handlers, shows the version name, and starts an update check at once
     * when launched with the auto_check_update extra.
     */
    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mBtnAbout = (RelativeLayout) findViewById(R.id.layout_settings_about);
        mBtnCheckNew = (RelativeLayout) findViewById(R.id.layout_settings_check_new);
        mBtnNavi = (RelativeLayout) findViewById(R.id.layout_settings_navi);
        mTextNewVersion = (TextView) findViewById(R.id.text_settings_newversion);
        mBtnNavi.setOnClickListener(this);
        mBtnAbout.setOnClickListener(this);
        mBtnCheckNew.setOnClickListener(this);
        findViewById(R.id.tv_c).setOnClickListener(this);
        findViewById(R.id.layout_settings_version).setOnClickListener(this);
        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
        findViewById(R.id.layout_settings_service).setOnClickListener(this);

        findViewById(R.id.tv_xz_agreement).setOnClickListener(this);
        findViewById(R.id.tv_xz_privacy).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.str_settingsOthersActivity_about_us);


        String name = "";
        try {
            // Looks up this app's own package; on NameNotFoundException setText is skipped, so the
            // version label keeps whatever text the layout gives it.
            PackageInfo packageInfo = FontApplication.getInstance().getPackageManager().getPackageInfo(FontApplication.getInstance().getPackageName(), 0);
            name = packageInfo.versionName;

            ((TextView) findViewById(R.id.settings_version)).setText(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Only the presence of the key matters, not its value.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("auto_check_update")) {
            // Without network no loading view is shown and no event is posted, so no result dialog
            // follows.
            if (!getPresenter().isNetworkAvailable(true)) {
                return;
            } else {
                // The loading view must be shown before posting, because onEvent closes it with
                // loadingClose when the result arrives.
                loading(R.string.str_settingsOthersActivity_check_new);
                QsHelper.eventPost(new AppUpdateEvents.CheckUpdateEvent());
            }
        }
    }

    /**
     * Dispatches on the clicked view's id; an id with no matching case does nothing.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_settings_about:
                startActivity(new Intent(this, SettingsAboutActivity.class));
                break;
            case R.id.layout_settings_check_new:
                // Same flow as the automatic check in initData: no network means an early return
                // with no loading view and no event.
                if (!getPresenter().isNetworkAvailable(true)) {
                    return;
                } else {
                    loading(R.string.str_settingsOthersActivity_check_new);
                    QsHelper.eventPost(new AppUpdateEvents.CheckUpdateEvent());
                }
                break;
            case R.id.layout_settings_navi:
                startActivity(new Intent(this, WelcomeActivity.class));
                break;
            case R.id.layout_settings_service:
                startActivity(new Intent(this, SettingsCopyRightActivity.class));
                break;
            case R.id.layout_settings_version:
                // For example, taps 1 to 8 only increment; on the 9th the count exceeds 8, resets
                // to 0, and a toast shows the cpid and the Umeng channel.
                mVersionTouchCount++;
                if (mVersionTouchCount > 8) {
                    mVersionTouchCount = 0;
                    ToastUtil.showToast(getString(R.string.str_settingsOthersActivity_way) + AppInfoUtil.getCpid() + getString(R.string.str_settingsOthersActivity_umeng_way) + AppInfoUtil.getUmengChannel());
                }
                break;
            case R.id.tv_xz_agreement: {
                String content = getResources().getString(R.string.user_agreement_1)
                        + getResources().getString(R.string.user_agreement_2)+ "\r\n\r\n"
                        + getString(R.string.copyright);
                // The dialog is not cancelable, so its single positive button (id 0) is the way to
                // dismiss it.
                CommonDialog.createBuilder()
                        .setTitle("示例应用服务条款")
                        .setMessage(content)
                        .setPositiveButton(0,R.string.str_old_known)
                        .setCancelable(false)
                        .show();
                break;
            }

            case R.id.tv_xz_privacy:{
                // Reads the privacy_policy asset on every click, on the main thread, before the
                // dialog is built.
                String content = FileUtil.readAsset(QsHelper.getApplication(), "privacy_policy"); ;
                CommonDialog.createBuilder()
                        .setTitle("隐私权政策")
                        .setMessage(content)
                        .setPositiveButton(0,"知道了")
                        .setCancelable(false)
                        .show();

                break;
            }

            case R.id.vg_actionbar_left:
                finish();
                break;
        }
    }

    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    /**
     * Resetting here means the nine taps must all happen within one visit. The badge is refreshed
     * because a check made elsewhere may have changed AppConfig.
     */
    @Override protected void onResume() {
        super.onResume();
        mVersionTouchCount = 0;
        mTextNewVersion.setVisibility(AppConfig.getInstance().isAppShouldUpdate() ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles the update result. The state comes from AppConfig singleton fields, not from the
     * event object, and the loading view opened before posting is closed first.
     */
    @Subscribe
    public void onEvent(AppUpdateEvents.AppUpdateCallbackEvent event) {
        L.i(initTag(), "onEvent..... OnCheckAppUpdateCallback  state:" + AppConfig.getInstance().appUpdateState + "  url:" + AppConfig.getInstance().appUpdateDownloadUrl);
        loadingClose();
        // Order matters: isAppShouldUpdate is tested first, so the forced dialog appears only when
        // it returns false and isAppForceUpdate returns true.
        if (AppConfig.getInstance().isAppShouldUpdate()) {//应用需要更新
            CommonDialog.createBuilder()
                    .setTitle(R.string.str_settingsOthersActivity_new_version)
                    .setMessage(R.string.str_settingsOthersActivity_download_now)
                    .setNegativeButton(0, R.string.str_settingsOthersActivity_no_reverse)
                    .setPositiveButton(1, R.string.str_settingsOthersActivity_reverse_now)
                    .setItemClickListener(new SimpleClickListener() {
                        @Override public void onItemClick(int which) {
                            // Button 1 starts AppUpdateService with the download URL as an extra;
                            // button 0 only dismisses.
                            if (which == 1) {
                                Intent intent = new Intent(SettingsOthersActivity.this, AppUpdateService.class);
                                intent.putExtra("app_update_download_url", AppConfig.getInstance().appUpdateDownloadUrl);

                                startService(intent);
                            }
                        }
                    })
                    .show();

        } else if (AppConfig.getInstance().isAppForceUpdate()) {  //应用需要强制更新
            // The forced-update dialog cannot be cancelled, and declining does not return to the
            // app.
            CommonDialog.createBuilder()
                    .setTitle(R.string.str_settingsOthersActivity_new_version)
                    .setMessage(R.string.str_settingsOthersActivity_download_now)
                    .setNegativeButton(0, R.string.finish_back)
                    .setPositiveButton(1, R.string.str_settingsOthersActivity_reverse_now)
                    .setCancelable(false)
                    .setItemClickListener(new SimpleClickListener() {
                        @Override public void onItemClick(int which) {
                            if (which == 1) {
                                Intent intent = new Intent(SettingsOthersActivity.this, AppUpdateService.class);
                                intent.putExtra("app_update_download_url", AppConfig.getInstance().appUpdateDownloadUrl);
                                startService(intent);
                            } else if (which == 0) {//关闭所有页面
                                QsHelper.getScreenHelper().popAllActivity();
                            }
                        }
                    })
                    .show();

        } else { //无版本更新
            // Neither flag is set, so only an informational dialog is shown and no service is
            // started.
            CommonDialog.createBuilder()
                    .setTitle(R.string.str_settingsOthersActivity_tip)
                    .setMessage(R.string.str_settingsOthersActivity_is_newest)
                    .setPositiveButton(1, R.string.str_settingsOthersActivity_ok)
                    .show();
        }
    }

    /**
     * Returning true enables event bus registration in the base class, which is what lets onEvent
     * receive AppUpdateCallbackEvent.
     */
    @Override public boolean isOpenEventBus() {
        return true;
    }

    @Override public int layoutId() {
        return R.layout.activity_settings_others;
    }


}
