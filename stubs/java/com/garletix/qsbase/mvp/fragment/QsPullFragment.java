// Stands in for the qsbase framework: a fragment whose viewLayoutId() content can be pulled down to refresh.
package com.garletix.qsbase.mvp.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.garletix.qsbase.common.viewbind.ViewFinder;
import com.garletix.qsbase.common.widget.ptr.PtrFrameLayout;
import com.garletix.qsbase.common.widget.ptr.PtrUIHandler;
import com.garletix.qsbase.mvp.presenter.QsPresenter;
import com.prinerex.R;

public abstract class QsPullFragment<P extends QsPresenter> extends QsFragment<P> {
    private PtrFrameLayout ptrFrameLayout;

    @Override public int layoutId() {
        return R.layout.qs_fragment_pull;
    }

    /**
     * The layout that is pulled (put inside the PtrFrameLayout of layoutId()).
     */
    public abstract int viewLayoutId();

    public abstract void onRefresh();

    public PtrUIHandler getPtrUIHandlerView() {
        return null;
    }

    public PtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }

    @Override protected View initView(LayoutInflater inflater) {
        View content = inflater.inflate(layoutId(), null);
        ptrFrameLayout = ViewFinder.find(content, PtrFrameLayout.class);
        if (ptrFrameLayout == null) {
            ptrFrameLayout = new PtrFrameLayout(inflater.getContext());
            content = ViewFinder.stack(content, ptrFrameLayout);
        }
        if (viewLayoutId() != 0) ptrFrameLayout.setContentView(inflater.inflate(viewLayoutId(), ptrFrameLayout, false));
        PullSupport.setUp(ptrFrameLayout, getPtrUIHandlerView(), new PtrFrameLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                QsPullFragment.this.onRefresh();
            }
        });
        return wrapViewState(content);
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

    @Override public void smoothScrollToTop(boolean autoRefresh) {
        View content = ptrFrameLayout.getContentView();
        if (content != null) content.scrollTo(0, 0);
        if (autoRefresh) startRefreshing();
    }
}
