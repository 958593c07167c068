// Stands in for the qsbase framework: base activity (layout, action bar, view states, binding, presenter, EventBus, loading dialog).
package com.garletix.qsbase.mvp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.OnKeyDownListener;
import com.garletix.qsbase.common.viewbind.ViewBindHelper;
import com.garletix.qsbase.common.widget.dialog.QsProgressDialog;
import com.garletix.qsbase.mvp.fragment.QsFragment;
import com.garletix.qsbase.mvp.presenter.QsPresenter;
import com.prinerex.R;

import org.greenrobot.eventbus.EventBus;

public abstract class QsActivity<P extends QsPresenter> extends FragmentActivity implements QsIActivity, ViewStateLayout.ViewProvider {
    private P                 presenter;
    private ViewStateLayout   viewStateLayout;
    private OnKeyDownListener onKeyDownListener;
    private QsProgressDialog  progressDialog;

    public int layoutId() {
        return R.layout.qs_activity_container;
    }

    public int actionbarLayoutId() {
        return 0;
    }

    public abstract void initData(Bundle savedInstanceState);

    public void onViewClick(View view) {
    }

    public boolean isOpenEventBus() {
        return false;
    }

    public boolean isOpenViewState() {
        return false;
    }

    public int viewStateInAnimationId() {
        return 0;
    }

    public boolean isTransparentStatusBar() {
        return false;
    }

    public boolean isTransparentNavigationBar() {
        return false;
    }

    public boolean isBlackIconStatusBar() {
        return false;
    }

    public String initTag() {
        return getClass().getSimpleName();
    }

    public Context getContext() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public P getPresenter() {
        if (presenter == null) presenter = (P) QsPresenter.createPresenter(this);
        return presenter;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        View view = initView();
        setContentView(view);
        ViewBindHelper.bindView(this, view);
        ViewBindHelper.bindBundle(this, getIntent().getExtras());
        onViewBound();
        getPresenter();
        if (isOpenEventBus()) EventBus.getDefault().register(this);
        initData(savedInstanceState);
    }

    void onViewBound() {
    }

    /**
     * The action bar layout above layoutId(), which sits in the view-state switcher when
     * isOpenViewState().
     */
    protected View initView() {
        LayoutInflater inflater = getLayoutInflater();
        View content = inflater.inflate(layoutId(), null);
        if (isOpenViewState()) content = viewStateLayout = new ViewStateLayout(this, content, this, viewStateInAnimationId(), new Runnable() {
            @Override public void run() {
                initData(null);
            }
        });
        if (actionbarLayoutId() == 0) return content;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(inflater.inflate(actionbarLayoutId(), root, false));
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private void initWindow() {
        Window window = getWindow();
        int flags = window.getDecorView().getSystemUiVisibility();
        if (isTransparentStatusBar()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (isTransparentNavigationBar()) window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        if (isBlackIconStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    @Override public View onCreateLoadingView(LayoutInflater inflater) {
        int id = QsHelper.getApplication().loadingLayoutId();
        return id == 0 ? null : inflater.inflate(id, null);
    }

    @Override public View onCreateEmptyView(LayoutInflater inflater) {
        int id = QsHelper.getApplication().emptyLayoutId();
        return id == 0 ? null : inflater.inflate(id, null);
    }

    @Override public View onCreateErrorView(LayoutInflater inflater) {
        int id = QsHelper.getApplication().errorLayoutId();
        return id == 0 ? null : inflater.inflate(id, null);
    }

    public void showLoadingView() {
        showViewState(ViewStateLayout.STATE_LOADING);
    }

    public void showContentView() {
        showViewState(ViewStateLayout.STATE_CONTENT);
    }

    public void showEmptyView() {
        showViewState(ViewStateLayout.STATE_EMPTY);
    }

    public void showErrorView() {
        showViewState(ViewStateLayout.STATE_ERROR);
    }

    public int currentViewState() {
        return viewStateLayout == null ? ViewStateLayout.STATE_CONTENT : viewStateLayout.getState();
    }

    private void showViewState(final int state) {
        if (viewStateLayout == null) return;
        QsHelper.runOnMain(new Runnable() {
            @Override public void run() {
                viewStateLayout.show(state);
            }
        });
    }

    @Override public void loading() {
        loading(true);
    }

    @Override public void loading(boolean cancelable) {
        loading((String) null, cancelable);
    }

    public void loading(String message) {
        loading(message, true);
    }

    public void loading(int resId) {
        loading(resId, true);
    }

    public void loading(int resId, boolean cancelable) {
        loading(getString(resId), cancelable);
    }

    /**
     * Shows the application's loading dialog (one at a time) with the message.
     */
    public void loading(final String message, final boolean cancelable) {
        QsHelper.runOnMain(new Runnable() {
            @Override public void run() {
                if (isFinishing()) return;
                if (progressDialog == null || !(progressDialog.isAdded() || progressDialog.isShowing())) {
                    progressDialog = QsHelper.getApplication().getLoadingDialog();
                }
                if (progressDialog == null) return;
                progressDialog.setMessage(message);
                progressDialog.setCancelable(cancelable);
                if (!progressDialog.isAdded() && !progressDialog.isShowing()) {
                    progressDialog.setIsShowing(true);
                    QsHelper.commitDialogFragment(getSupportFragmentManager(), progressDialog);
                }
            }
        });
    }

    @Override public void loadingClose() {
        QsHelper.runOnMain(new Runnable() {
            @Override public void run() {
                if (progressDialog != null && (progressDialog.isAdded() || progressDialog.isShowing())) {
                    progressDialog.setIsShowing(false);
                    progressDialog.dismissAllowingStateLoss();
                }
            }
        });
    }

    public void setActivityTitle(Object title, int flag) {
        setTitle(String.valueOf(title));
    }

    public void activityFinish() {
        finish();
    }

    public void activityFinish(boolean finishAfterTransition) {
        if (finishAfterTransition) {
            ActivityCompat.finishAfterTransition(this);
        } else {
            finish();
        }
    }

    /**
     * Replaces the fragment in qs_fragment_container (or the whole content when the layout has none).
     */
    public void commitFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(fragmentContainerId(), fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public void commitBackStackFragment(Fragment fragment) {
        commitBackStackFragment(fragment, 0, 0);
    }

    /**
     * Like commitBackStackFragment(fragment), the fragment coming in with enterAnim and going out again with exitAnim.
     * It is added over the fragment shown, which keeps its view and state (the pushed pages paint their own ground).
     */
    public void commitBackStackFragment(Fragment fragment, int enterAnim, int exitAnim) {
        String tag = fragment.getClass().getSimpleName();
        getSupportFragmentManager().beginTransaction().setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
                .add(fragmentContainerId(), fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    public void commitDialogFragment(DialogFragment fragment) {
        QsHelper.commitDialogFragment(getSupportFragmentManager(), fragment);
    }

    private int fragmentContainerId() {
        return findViewById(R.id.qs_fragment_container) != null ? R.id.qs_fragment_container : android.R.id.content;
    }

    @Override public void intent2Activity(Class<?> clazz) {
        intent2Activity(clazz, null, -1, null, 0, 0);
    }

    public void intent2Activity(Class<?> clazz, int requestCode) {
        intent2Activity(clazz, null, requestCode, null, 0, 0);
    }

    public void intent2Activity(Class<?> clazz, Bundle bundle) {
        intent2Activity(clazz, bundle, -1, null, 0, 0);
    }

    public void intent2Activity(Class<?> clazz, Bundle bundle, ActivityOptionsCompat options) {
        intent2Activity(clazz, bundle, -1, options, 0, 0);
    }

    /**
     * Starts the activity (for a result when requestCode >= 0), with the transition options and the
     * enter/exit animations when both are non-zero.
     */
    public void intent2Activity(Class<?> clazz, Bundle bundle, int requestCode, ActivityOptionsCompat options, int inAnimId, int outAnimId) {
        if (clazz == null) return;
        Intent intent = new Intent(this, clazz);
        if (bundle != null) intent.putExtras(bundle);
        Bundle optionsBundle = options == null ? null : options.toBundle();
        if (requestCode >= 0) {
            ActivityCompat.startActivityForResult(this, intent, requestCode, optionsBundle);
        } else {
            ActivityCompat.startActivity(this, intent, optionsBundle);
        }
        if (inAnimId != 0 && outAnimId != 0) overridePendingTransition(inAnimId, outAnimId);
    }

    @Override public void setOnKeyDownListener(OnKeyDownListener listener) {
        this.onKeyDownListener = listener;
    }

    /**
     * Key hook with the arguments reversed; by default it asks the visible QsFragments.
     */
    public boolean onKeyDown(KeyEvent event, int keyCode) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QsFragment && fragment.isVisible() && ((QsFragment) fragment).onKeyDown(keyCode, event)) return true;
        }
        return false;
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onKeyDownListener != null && onKeyDownListener.onKeyDown(keyCode, event)) return true;
        return onKeyDown(event, keyCode) || super.onKeyDown(keyCode, event);
    }

    /**
     * A result of the activity's own request (a fragment's comes back to that fragment alone) is handed to its added fragments too.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) != 0) return;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded()) fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        QsHelper.getPermissionHelper().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.detachView();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }
}
