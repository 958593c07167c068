/*
 * Wires up BookRankingActivity's views. It looks up the action bar title and left group inside the
 * given view, stores the title in head_name_text and sends clicks on the left group to
 * onViewClick.
 */
package com.prinerex.ranking;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class BookRankingActivityBinder extends ViewAnnotationExecutor {
    @Override public void bindView(Object object, View view) {
        bindActivityViews((BookRankingActivity) object, view);
    }

    public final void bindActivityViews(final BookRankingActivity activity, View view) {
        View head_name_text = view.findViewById(R.id.tv_actionbar_title);
        View vg_actionbar_left = view.findViewById(R.id.vg_actionbar_left);
        // Each view is optional; a missing one leaves the field null or sets no listener.
        if (head_name_text != null) activity.head_name_text = (TextView) forceCastView(head_name_text);
        View.OnClickListener listener = new android.view.View.OnClickListener() {
            @Override public void onClick(View view) {
                activity.onViewClick(view);
            }
        };
        if (vg_actionbar_left != null) vg_actionbar_left.setOnClickListener(listener);
    }
}
