/*
 * Fills SearcherActivity's et_input, iv_clean and iv_back from the root layout and routes clicks
 * on the cancel, clean and back views to its onViewClick. Every lookup is null-checked, so a
 * layout lacking an id leaves that field unassigned and that view without a listener. bindView
 * casts its object, so it must be a SearcherActivity.
 */
package com.prinerex.searcher;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class SearcherActivityBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(final Object object, View rootLayout) {
        bindViews(((SearcherActivity)object), rootLayout);
    }

    public final void bindViews(SearcherActivity searcherActivity, View rootLayout) {
        View etInputView = rootLayout.findViewById(R.id.et_input);
        View ivCleanView = rootLayout.findViewById(R.id.iv_clean);
        View ivBackView = rootLayout.findViewById(R.id.iv_back);
        View tvCancelView = rootLayout.findViewById(R.id.tv_cancel);
        if (etInputView != null) {
            searcherActivity.et_input = ((EditText)forceCastView(etInputView));
        }
        if (ivCleanView != null) {
            searcherActivity.iv_clean = forceCastView(ivCleanView);
        }
        if (ivBackView != null) {
            searcherActivity.iv_back = ((ImageView)forceCastView(ivBackView));
        }
        // One listener serves all three views; onViewClick tells them apart by view id.
        View.OnClickListener eventListener = new View.OnClickListener() {
            @Override
            public void onClick(View realViewClick) {
                searcherActivity.onViewClick(realViewClick);
            }
        };
        if (tvCancelView != null) {
            tvCancelView.setOnClickListener(eventListener);
        }
        if (ivCleanView != null) {
            ivCleanView.setOnClickListener(eventListener);
        }
        if (ivBackView != null) {
            ivBackView.setOnClickListener(eventListener);
        }
    }
}
