package com.prinerex.practice.write;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Binds FontBookWritePracticeReviewDetailActivity's views: bindView casts the target and delegates
 * to bindReviewDetailViews, which finds the title and back-area views by id, stores the title in
 * the activity's field and sends back-area clicks to onViewClick.
 */
public final class ReviewDetailActivityViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object object, View view) {
        // Passing any object other than that activity throws ClassCastException here.
        bindReviewDetailViews((FontBookWritePracticeReviewDetailActivity) object, view);
    }

    public final void bindReviewDetailViews(final FontBookWritePracticeReviewDetailActivity activity, View view) {
        View $id_tv_actionbar_title = view.findViewById(R.id.tv_actionbar_title);
        View $id_vg_actionbar_left = view.findViewById(R.id.vg_actionbar_left);
        // If the layout lacks the title id, the activity's field keeps its previous value.
        if ($id_tv_actionbar_title != null) {
            activity.tv_actionbar_title = (TextView) forceCastView($id_tv_actionbar_title);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onViewClick(v);
            }
        };
        // One listener forwards to the activity; it is attached only when the back-area view is
        // found.
        if ($id_vg_actionbar_left != null) {
            $id_vg_actionbar_left.setOnClickListener(listener);
        }
    }
}
