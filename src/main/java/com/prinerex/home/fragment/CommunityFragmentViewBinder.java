/*
 * Fills CommunityFragment's view_paddingtop_19 field from the inflated view and sends clicks on
 * iv_add and tv_search to the fragment's onViewClick. bindView is the entry point: it casts the
 * object to CommunityFragment and passes it to bindCommunityViews.
 */
package com.prinerex.home.fragment;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Binds the views and click listeners of {@link CommunityFragment}.
 */
public final class CommunityFragmentViewBinder extends ViewAnnotationExecutor {
    @Override public void bindView(Object pojo, View view) {
        bindCommunityViews((CommunityFragment) pojo, view);
    }

    public final void bindCommunityViews(final CommunityFragment target, View sourceView) {
        View tempView;
        // If the id is not found, the field is left unchanged rather than set to null.
        if ((tempView = sourceView.findViewById(R.id.view_paddingtop_19)) != null) target.view_paddingtop_19 = forceCastView(tempView);
        View view_9 = sourceView.findViewById(R.id.iv_add);
        View view_10 = sourceView.findViewById(R.id.tv_search);
        // Both clickable views share this one listener, so onViewClick must tell them apart by
        // view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onViewClick(v);
            }
        };
        if (view_9 != null) view_9.setOnClickListener(listener);
        if (view_10 != null) view_10.setOnClickListener(listener);
    }
}
