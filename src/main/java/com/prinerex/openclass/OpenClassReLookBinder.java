/*
 * Binds OpenClassReLookActivity. findViews stores the action-bar title view and makes the left
 * action-bar group call onViewClick. readBundle copies the bk_lesson_name extra into mLessonName.
 */
package com.prinerex.openclass;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassReLookBinder extends ViewAnnotationExecutor {

    @Override
    public void bindBundle(Object object, Bundle bundle) {
        readBundle((OpenClassReLookActivity) object, bundle);
    }

    @Override
    public void bindView(Object object, View group) {
        findViews((OpenClassReLookActivity) object, group);
    }

    /**
     * The title view is stored but not filled here; this binder applies no bundle text to it.
     */
    public final void findViews(final OpenClassReLookActivity activity, View group) {
        View tv_actionbar_title = group.findViewById(R.id.tv_actionbar_title);
        View vg_actionbar_left = group.findViewById(R.id.vg_actionbar_left);

        if (tv_actionbar_title != null) {
            activity.tv_actionbar_title = (TextView) forceCastView(tv_actionbar_title);
        }
        View.OnClickListener viewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onViewClick(v);
            }
        };
        if (vg_actionbar_left != null) {
            vg_actionbar_left.setOnClickListener(viewClickListener);
        }
    }

    /**
     * The bundle must be non-null. If bk_lesson_name is absent, mLessonName keeps its prior value,
     * and a non-String value makes the cast throw ClassCastException.
     */
    public final void readBundle(OpenClassReLookActivity activity, Bundle bundle) {
        Object bk_lesson_name = bundle.get("bk_lesson_name");
        if (bk_lesson_name != null) activity.mLessonName = (String) forceCastObject(bk_lesson_name);
    }
}
