// Stands in for the qsbase framework: a list fragment with pull-to-refresh and a load-more footer.
package com.garletix.qsbase.mvp.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.ViewFinder;
import com.garletix.qsbase.common.widget.listview.LoadingFooter;
import com.garletix.qsbase.common.widget.ptr.PtrFrameLayout;
import com.garletix.qsbase.common.widget.ptr.PtrUIHandler;
import com.garletix.qsbase.mvp.presenter.QsPresenter;
import com.prinerex.R;

public abstract class QsPullListFragment<P extends QsPresenter, D> extends QsListFragment<P, D> implements QsIPullToRefresh {
    protected LoadingFooter mLoadingFooter;
    private PtrFrameLayout  ptrFrameLayout;
    private boolean         loadEnabled = true;

    @Override public int layoutId() {
        return R.layout.qs_fragment_pull_listview;
    }

    /**
     * The pull header; a View is shown above the list, any handler is told about the pull.
     */
    public PtrUIHandler getPtrUIHandlerView() {
        return null;
    }

    @Override public abstract void onRefresh();

    @Override public abstract void onLoad();

    /**
     * Loading more starts when a row this close to the end is shown.
     */
    protected int onLoadTriggerCondition() {
        return 3;
    }

    public PtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }

    @Override View decorateListContent(View content, ListView list) {
        ptrFrameLayout = ViewFinder.find(content, PtrFrameLayout.class);
        if (ptrFrameLayout == null) {
            ptrFrameLayout = new PtrFrameLayout(content.getContext());
            content = ViewFinder.replace(content, list, ptrFrameLayout);
            ptrFrameLayout.setContentView(list);
        }
        PullSupport.setUp(ptrFrameLayout, getPtrUIHandlerView(), new PtrFrameLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                QsPullListFragment.this.onRefresh();
            }
        });
        return content;
    }

    /**
     * The load-more footer, inside the custom footer layout when that has one, else just above it.
     */
    @Override View createFooterView(LayoutInflater inflater, ListView list) {
        View custom = getFooterLayout() == 0 ? null : inflater.inflate(getFooterLayout(), list, false);
        mLoadingFooter = custom == null ? null : ViewFinder.find(custom, LoadingFooter.class);
        if (mLoadingFooter == null) {
            mLoadingFooter = new LoadingFooter(inflater.getContext());
            list.addFooterView(mLoadingFooter, null, false);
        }
        mLoadingFooter.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (mLoadingFooter.getState() == LoadingFooter.State.NetWorkError) startLoading();
            }
        });
        if (custom == null) return mLoadingFooter;
        list.addFooterView(custom);
        addSeparateView(custom);
        return custom;
    }

    @Override void onItemViewRequested(int position, int count) {
        if (loadEnabled && mLoadingFooter.getState() == LoadingFooter.State.Normal && position >= count - onLoadTriggerCondition()
                && !ptrFrameLayout.isRefreshing()) {
            getListView().post(new Runnable() {
                @Override public void run() {
                    if (mLoadingFooter.getState() == LoadingFooter.State.Normal) startLoading();
                }
            });
        }
    }

    private void startLoading() {
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        onLoad();
    }

    @Override void onDataChanged(boolean replaced) {
        if (ptrFrameLayout == null) return;
        if (replaced) ptrFrameLayout.refreshComplete();
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) mLoadingFooter.setState(LoadingFooter.State.Normal);
    }

    @Override public void setLoadingState(final LoadingFooter.State state) {
        QsHelper.runOnMain(new Runnable() {
            @Override public void run() {
                if (mLoadingFooter != null) mLoadingFooter.setState(state);
            }
        });
    }

    public void startRefreshing() {
        PullSupport.startRefreshing(ptrFrameLayout);
    }

    public void stopRefreshing() {
        PullSupport.stopRefreshing(ptrFrameLayout);
    }

    public void closePullRefreshing() {
        ptrFrameLayout.setEnabledPull(false);
    }

    public void closePullLoading() {
        loadEnabled = false;
    }

    @Override public void smoothScrollToTop(boolean autoRefresh) {
        super.smoothScrollToTop(autoRefresh);
        if (autoRefresh) startRefreshing();
    }
}
