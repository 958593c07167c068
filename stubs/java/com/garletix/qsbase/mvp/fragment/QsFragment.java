// Stands in for the qsbase framework: base fragment (layout, view states, binding, presenter, EventBus, loading dialog).
package com.garletix.qsbase.mvp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.ViewBindHelper;
import com.garletix.qsbase.common.widget.dialog.QsProgressDialog;
import com.garletix.qsbase.mvp.QsActivity;
import com.garletix.qsbase.mvp.ViewStateLayout;
import com.garletix.qsbase.mvp.presenter.QsPresenter;
import com.prinerex.R;

import org.greenrobot.eventbus.EventBus;

public abstract class QsFragment<P extends QsPresenter> extends Fragment implements QsIFragment, ViewStateLayout.ViewProvider {
    private P                presenter;
    private ViewStateLayout  viewStateLayout;
    private QsProgressDialog progressDialog;
    private boolean          initDataPending;
    private Bundle           savedState;

    public abstract int layoutId();

    public abstract void initData(Bundle savedInstanceState);

    @Override public void onViewClick(View view) {
    }

    public boolean isOpenEventBus() {
        return false;
    }

    /**
     * A fragment shows its loading view until its data comes (a list's setData, else its own showContentView).
     */
    public boolean isOpenViewState() {
        return true;
    }

    public int viewStateInAnimationId() {
        return 0;
    }

    public boolean isShowBackButtonInDefaultView() {
        return false;
    }

    /**
     * When true and the fragment is a page not yet shown in a view pager, initData waits until the page is selected.
     */
    public boolean isDelayData() {
        return false;
    }

    /**
     * Called when the fragment's view is ready, before initData; lets it set up the activity's action bar.
     */
    public void onActionBar() {
    }

    public String initTag() {
        return getClass().getSimpleName();
    }

    @SuppressWarnings("unchecked")
    public P getPresenter() {
        if (presenter == null) presenter = (P) QsPresenter.createPresenter(this);
        return presenter;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPresenter();
        if (isOpenEventBus() && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater);
        ViewBindHelper.bindView(this, view);
        ViewBindHelper.bindBundle(this, getArguments());
        onViewBound();
        return view;
    }

    void onViewBound() {
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onActionBar();
        savedState = savedInstanceState;
        if (isDelayData() && !getUserVisibleHint()) {
            initDataPending = true;
        } else {
            initData(savedInstanceState);
        }
    }

    /**
     * The layoutId() view, inside the view-state switcher when isOpenViewState().
     */
    protected View initView(LayoutInflater inflater) {
        return wrapViewState(inflater.inflate(layoutId(), null));
    }

    View wrapViewState(View content) {
        if (!isOpenViewState()) return content;
        viewStateLayout = new ViewStateLayout(content.getContext(), content, this, viewStateInAnimationId(), new Runnable() {
            @Override public void run() {
                initData(savedState);
            }
        });
        return viewStateLayout;
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) runPendingInitData();
    }

    /**
     * Called by the view pager holding this fragment when its page is selected or left.
     */
    public void onFragmentSelectedInViewPager(boolean isSelected, int currentPosition, int totalCount) {
        if (isSelected) runPendingInitData();
    }

    private void runPendingInitData() {
        if (initDataPending && getView() != null) {
            initDataPending = false;
            initData(savedState);
        }
    }

    public View onCreateLoadingView(LayoutInflater inflater) {
        return inflateStateView(inflater, QsHelper.getApplication().loadingLayoutId());
    }

    public View onCreateEmptyView(LayoutInflater inflater) {
        return inflateStateView(inflater, emptyLayoutId());
    }

    public View onCreateErrorView(LayoutInflater inflater) {
        return inflateStateView(inflater, QsHelper.getApplication().errorLayoutId());
    }

    public int emptyLayoutId() {
        return QsHelper.getApplication().emptyLayoutId();
    }

    private View inflateStateView(LayoutInflater inflater, int layoutId) {
        if (layoutId == 0) return null;
        View view = inflater.inflate(layoutId, null);
        View back = view.findViewById(R.id.qs_back_in_default_view);
        if (back != null) {
            back.setVisibility(isShowBackButtonInDefaultView() ? View.VISIBLE : View.GONE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    activityFinish();
                }
            });
        }
        return view;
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

    /**
     * The dialog loading() shows; the application's by default.
     */
    public QsProgressDialog getLoadingDialog() {
        return QsHelper.getApplication().getLoadingDialog();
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

    public void loading(int resId, boolean cancelable) {
        loading(QsHelper.getString(resId), cancelable);
    }

    public void loading(final String message, final boolean cancelable) {
        QsHelper.runOnMain(new Runnable() {
            @Override public void run() {
                FragmentActivity activity = getActivity();
                if (activity == null || activity.isFinishing()) return;
                if (progressDialog == null || !(progressDialog.isAdded() || progressDialog.isShowing())) progressDialog = getLoadingDialog();
                if (progressDialog == null) return;
                progressDialog.setMessage(message);
                progressDialog.setCancelable(cancelable);
                if (!progressDialog.isAdded() && !progressDialog.isShowing()) {
                    progressDialog.setIsShowing(true);
                    QsHelper.commitDialogFragment(activity.getSupportFragmentManager(), progressDialog);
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

    @Override public void setActivityTitle(Object title) {
        setActivityTitle(title, -1);
    }

    public void setActivityTitle(final Object title, final int flag) {
        QsHelper.runOnMain(new Runnable() {
            @Override public void run() {
                if (getActivity() instanceof QsActivity) ((QsActivity) getActivity()).setActivityTitle(title, flag);
            }
        });
    }

    @Override public void smoothScrollToTop(boolean autoRefresh) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onBackPressed() {
        if (getActivity() != null) getActivity().onBackPressed();
    }

    public void activityFinish() {
        if (getActivity() != null) getActivity().finish();
    }

    public void commitFragment(Fragment fragment) {
        if (getActivity() instanceof QsActivity) ((QsActivity) getActivity()).commitFragment(fragment);
    }

    public void commitBackStackFragment(Fragment fragment) {
        if (getActivity() instanceof QsActivity) ((QsActivity) getActivity()).commitBackStackFragment(fragment);
    }

    @Override public void intent2Activity(Class<?> clazz) {
        intent2Activity(clazz, null, -1, null, 0, 0);
    }

    public void intent2Activity(Class<?> clazz, Bundle bundle) {
        intent2Activity(clazz, bundle, -1, null, 0, 0);
    }

    public void intent2Activity(Class<?> clazz, Bundle bundle, ActivityOptionsCompat options) {
        intent2Activity(clazz, bundle, -1, options, 0, 0);
    }

    /**
     * Starts the activity from this fragment (for a result when requestCode >= 0).
     */
    public void intent2Activity(Class<?> clazz, Bundle bundle, int requestCode, ActivityOptionsCompat options, int inAnimId, int outAnimId) {
        FragmentActivity activity = getActivity();
        if (clazz == null || activity == null) return;
        Intent intent = new Intent(activity, clazz);
        if (bundle != null) intent.putExtras(bundle);
        Bundle optionsBundle = options == null ? null : options.toBundle();
        if (requestCode >= 0) {
            startActivityForResult(intent, requestCode, optionsBundle);
        } else {
            startActivity(intent, optionsBundle);
        }
        if (inAnimId != 0 && outAnimId != 0) activity.overridePendingTransition(inAnimId, outAnimId);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.detachView();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }
}
