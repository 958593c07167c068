/*
 * Fills CommunityHotFragment's banner pager, page indicator and tag container from the inflated
 * view, and sends clicks on iv_intelligent_book and iv_ranking to the fragment's onViewClick.
 * bindView casts the object to CommunityHotFragment before passing it to bindCommunityHotViews, so
 * an object of any other type throws ClassCastException.
 */
package com.prinerex.home.fragment;

import android.view.View;

import com.prinerex.R;
import com.prinerex.common.widget.AutoChangeLineLayout;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;
import com.garletix.qsbase.common.widget.viewpager.autoscroll.AutoScrollViewPager;
import com.garletix.qsbase.common.widget.viewpager.autoscroll.CirclePageIndicator;

/**
 * Binds the views and click listeners of {@link CommunityHotFragment}.
 */
public final class CommunityHotViewBinder extends ViewAnnotationExecutor {
    @Override public void bindView(Object pojo, View view) {
        bindCommunityHotViews((CommunityHotFragment) pojo, view);
    }

    public final void bindCommunityHotViews(final CommunityHotFragment target, View sourceView) {
        View tempView;
        // Each field is set only when findViewById finds the id. The explicit cast throws
        // ClassCastException if the layout uses a different view class for that id.
        if ((tempView = sourceView.findViewById(R.id.asvp_header)) != null) target.asvp_header = (AutoScrollViewPager) forceCastView(tempView);
        if ((tempView = sourceView.findViewById(R.id.cpi_header)) != null) target.cpi_header = (CirclePageIndicator) forceCastView(tempView);
        if ((tempView = sourceView.findViewById(R.id.acl_container)) != null) target.acl_container = (AutoChangeLineLayout) forceCastView(tempView);
        View view_10 = sourceView.findViewById(R.id.iv_intelligent_book);
        View view_11 = sourceView.findViewById(R.id.iv_ranking);
        // Both views share this one listener, so onViewClick has to dispatch on the clicked view's
        // id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onViewClick(v);
            }
        };
        // A view that is absent from the layout simply gets no listener, and no error is raised.
        if (view_10 != null) view_10.setOnClickListener(listener);
        if (view_11 != null) view_11.setOnClickListener(listener);
    }
}
