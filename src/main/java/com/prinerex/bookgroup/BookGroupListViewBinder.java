/*
 * Binds BookGroupListActivity's action bar: the title and right text views go into the activity's
 * fields, and the left and right view groups share one listener that forwards every click to
 * activity.onViewClick.
 */
package com.prinerex.bookgroup;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class BookGroupListViewBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object object, View resourceView) {
        bindViews((BookGroupListActivity) object, resourceView);
    }

    public final void bindViews(final BookGroupListActivity activity, View view) {
        View view1 = view.findViewById(R.id.tv_actionbar_title);
        View view2 = view.findViewById(R.id.tv_actionbar_right);
        View view3 = view.findViewById(R.id.vg_actionbar_left);
        // The right text view is only stored, while its enclosing group vg_actionbar_right takes
        // the clicks; that is why onViewClick switches on the group's id.
        View view4 = view.findViewById(R.id.vg_actionbar_right);

        if (view1 != null) activity.head_name_text = (TextView) forceCastView(view1);
        if (view2 != null) activity.tv_actionbar_right = (TextView) forceCastView(view2);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onViewClick(v);
            }
        };
        if (view3 != null) view3.setOnClickListener(listener);
        if (view4 != null) view4.setOnClickListener(listener);
    }
}
