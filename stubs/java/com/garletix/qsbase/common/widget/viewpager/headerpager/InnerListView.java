// Stands in for the qsbase framework: a list inside a HeaderViewPager page, with a custom empty view and an optional filler.
package com.garletix.qsbase.common.widget.viewpager.headerpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class InnerListView extends ListView {
    private ListAdapter dataAdapter;
    private View        customEmptyView;
    private View        fillerView;
    private boolean     emptyViewShown;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override public void onChanged() {
            updateEmptyView();
        }

        @Override public void onInvalidated() {
            updateEmptyView();
        }
    };

    public InnerListView(Context context) {
        super(context);
    }

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override public void setAdapter(ListAdapter adapter) {
        if (dataAdapter != null) dataAdapter.unregisterDataSetObserver(observer);
        dataAdapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        super.setAdapter(adapter);
        updateEmptyView();
    }

    /**
     * A view shown as the list's last row while the adapter has no data.
     */
    public void setCustomEmptyView(View emptyView) {
        if (customEmptyView != null && emptyViewShown) removeFooterView(customEmptyView);
        emptyViewShown = false;
        customEmptyView = emptyView;
        updateEmptyView();
    }

    public void setCustomEmptyViewHeight(int height, int extraHeight) {
        if (customEmptyView != null) customEmptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height + extraHeight));
    }

    /**
     * When true, a blank last row fills the list up to its own height, so a short list can still
     * scroll the outer header away.
     */
    public void setContentAutoCompletionViewAutomaticMinimumHeight(boolean enabled) {
        if (enabled && fillerView == null) {
            fillerView = new View(getContext());
            fillerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
            addFooterView(fillerView, null, false);
        } else if (!enabled && fillerView != null) {
            removeFooterView(fillerView);
            fillerView = null;
        }
    }

    /**
     * Lets the outer HeaderViewPager re-apply its scroll for the list's current content.
     */
    public void triggerOuterScroll() {
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof HeaderViewPager) {
                ((HeaderViewPager) parent).refreshScroll();
                return;
            }
        }
    }

    private void updateEmptyView() {
        if (customEmptyView == null || dataAdapter == null) return;
        boolean empty = dataAdapter.getCount() == 0;
        if (empty && !emptyViewShown) {
            addFooterView(customEmptyView, null, false);
            emptyViewShown = true;
        } else if (!empty && emptyViewShown) {
            removeFooterView(customEmptyView);
            emptyViewShown = false;
        }
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (fillerView == null || getChildCount() == 0) return;
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != fillerView) contentHeight += getChildAt(i).getHeight();
        }
        boolean allVisible = getFirstVisiblePosition() == 0 && getLastVisiblePosition() == getCount() - 1;
        int fill = allVisible ? Math.max(0, getHeight() - contentHeight) : 0;
        final View filler = fillerView;
        if (filler.getLayoutParams().height != fill) {
            filler.getLayoutParams().height = fill;
            post(new Runnable() {
                @Override public void run() {
                    filler.requestLayout();
                }
            });
        }
    }
}
