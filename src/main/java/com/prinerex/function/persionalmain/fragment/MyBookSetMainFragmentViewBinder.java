/*
 * Binds the two header TextViews into MyBookSetMainFragment and attaches one shared click listener
 * to both header groups, which forwards clicks to onViewClick. The fragment tells the groups apart
 * by view id. Each lookup is null-checked, so a missing id leaves the field null or the group
 * without a listener.
 */
package com.prinerex.function.persionalmain.fragment;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class MyBookSetMainFragmentViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object target, View view) {
        bindViews((MyBookSetMainFragment) target, view);
    }

    public final void bindViews(final MyBookSetMainFragment target, View view) {
        View titleLeftView = view.findViewById(R.id.tv_title_left);
        View titleRightView = view.findViewById(R.id.tv_title_right);
        View titleLeftGroup = view.findViewById(R.id.vg_title_left);
        View titleRightGroup = view.findViewById(R.id.vg_title_right);
        if (null != titleLeftView) {
            target.tv_title_left = (TextView) forceCastView(titleLeftView);
        }
        if (null != titleRightView) {
            target.tv_title_right = (TextView) forceCastView(titleRightView);
        }
        // A single listener serves both groups, so onViewClick's switch on vg_title_left and
        // vg_title_right is what picks the page.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onViewClick(v);
            }
        };
        if (null != titleLeftGroup) {
            titleLeftGroup.setOnClickListener(listener);
        }
        if (null != titleRightGroup) {
            titleRightGroup.setOnClickListener(listener);
        }
    }
}
