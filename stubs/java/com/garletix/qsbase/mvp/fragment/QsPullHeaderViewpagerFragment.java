// Stands in for the qsbase framework: a pull-to-refresh fragment with a header that scrolls away above tabbed pages.
package com.garletix.qsbase.mvp.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garletix.qsbase.common.viewbind.ViewFinder;
import com.garletix.qsbase.common.widget.ptr.PtrFrameLayout;
import com.garletix.qsbase.common.widget.ptr.PtrUIHandler;
import com.garletix.qsbase.common.widget.viewpager.QsViewPager;
import com.garletix.qsbase.common.widget.viewpager.ViewPagerHelper;
import com.garletix.qsbase.common.widget.viewpager.headerpager.HeaderViewPager;
import com.garletix.qsbase.mvp.presenter.QsPresenter;
import com.prinerex.R;

public abstract class QsPullHeaderViewpagerFragment<P extends QsPresenter> extends QsViewPagerFragment<P> {
    protected HeaderViewPager headerViewPager;
    private PtrFrameLayout    ptrFrameLayout;

    @Override public int layoutId() {
        return R.layout.qs_fragment_pull_header_viewpager;
    }

    public abstract int getHeaderLayout();

    public abstract void onRefresh();

    public PtrUIHandler getPtrUIHandlerView() {
        return null;
    }

    /**
     * The view between header and pages that holds the tab strip.
     */
    public ViewGroup createTabView() {
        return (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.qs_layout_tabs, headerViewPager, false);
    }

    public PtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }

    /**
     * layoutId()'s PtrFrameLayout around its HeaderViewPager (each added when missing), which gets the
     * header layout, the tab view and the pager.
     */
    @Override protected View initView(LayoutInflater inflater) {
        View content = inflater.inflate(layoutId(), null);
        ptrFrameLayout = ViewFinder.find(content, PtrFrameLayout.class);
        headerViewPager = ViewFinder.find(content, HeaderViewPager.class);
        if (headerViewPager == null) {
            headerViewPager = new HeaderViewPager(inflater.getContext());
            if (ptrFrameLayout == null) {
                ptrFrameLayout = new PtrFrameLayout(inflater.getContext());
                content = ViewFinder.stack(content, ptrFrameLayout);
            }
            ptrFrameLayout.setContentView(headerViewPager);
        } else if (ptrFrameLayout == null) {
            ptrFrameLayout = new PtrFrameLayout(inflater.getContext());
            content = ViewFinder.replace(content, headerViewPager, ptrFrameLayout);
            ptrFrameLayout.setContentView(headerViewPager);
        }
        PullSupport.setUp(ptrFrameLayout, getPtrUIHandlerView(), new PtrFrameLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                QsPullHeaderViewpagerFragment.this.onRefresh();
            }
        });
        int index = 0;
        if (getHeaderLayout() != 0) headerViewPager.addView(inflater.inflate(getHeaderLayout(), headerViewPager, false), index++);
        ViewGroup tabView = createTabView();
        if (tabView != null) headerViewPager.addView(tabView, index);
        QsViewPager viewPager = ViewPagerHelper.findViewPager(headerViewPager);
        if (viewPager == null) headerViewPager.addView(ViewPagerHelper.newViewPager(inflater.getContext()));
        return wrapViewState(setUpPager(content));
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
}
