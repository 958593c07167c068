/*
 * Connects PersonalBookGroupActivity to its action bar layout by filling its title and bottom-line
 * fields and making the left action bar group forward clicks to the activity's onViewClick. Every
 * lookup is null-checked, so a layout without one of these ids leaves that field null or that view
 * without a listener.
 */
package com.prinerex.function.persionalmain;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class PersonalBookGroupActivityViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object target, View view) {
        bindViews((PersonalBookGroupActivity) target, view);
    }

    public final void bindViews(final PersonalBookGroupActivity target, View view) {
        View titleView = view.findViewById(R.id.tv_actionbar_title);
        View bottomLineView = view.findViewById(R.id.view_bottom_line);
        View backView = view.findViewById(R.id.vg_actionbar_left);
        if (null != titleView) {
            target.head_name_text = (TextView) forceCastView(titleView);
        }
        if (null != bottomLineView) {
            target.view_bottom_line = forceCastView(bottomLineView);
        }
        // The listener passes the clicked view through unchanged; the activity ignores which view
        // it was and always goes back.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onViewClick(v);
            }
        };
        if (null != backView) {
            backView.setOnClickListener(listener);
        }
    }
}
