package com.prinerex.practice.write;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Binds FontBookWritePracticeReviewActivity's views: bindView casts the target and delegates to
 * bindReviewViews, which looks up the title and back-area views by id, stores the title in the
 * activity's field and makes back-area clicks call onViewClick.
 */
public final class ReviewActivityViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object object, View view) {
        bindReviewViews((FontBookWritePracticeReviewActivity) object, view);
    }

    public final void bindReviewViews(final FontBookWritePracticeReviewActivity activity, View view) {
        View $id_tv_actionbar_title = view.findViewById(R.id.tv_actionbar_title);
        View $id_vg_actionbar_left = view.findViewById(R.id.vg_actionbar_left);
        // A layout without the title id leaves the activity's field unchanged.
        if ($id_tv_actionbar_title != null) {
            activity.tv_actionbar_title = (TextView) forceCastView($id_tv_actionbar_title);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onViewClick(v);
            }
        };
        // The listener is attached only when the back-area view exists in this layout.
        if ($id_vg_actionbar_left != null) {
            $id_vg_actionbar_left.setOnClickListener(listener);
        }
    }
}
