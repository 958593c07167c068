/*
 * Binds OpenClassHomeworkListActivity. findViews stores the action-bar title and right text views
 * in its fields and forwards clicks on the left and right action-bar groups to onViewClick.
 * readBundle copies the lesson name extra into mLessonName.
 */
package com.prinerex.openclass;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassHomeworkListBinder extends ViewAnnotationExecutor {

    @Override
    public void bindBundle(Object object, Bundle bundle) {
        readBundle((OpenClassHomeworkListActivity) object, bundle);
    }

    @Override
    public void bindView(Object object, View group) {
        findViews((OpenClassHomeworkListActivity) object, group);
    }

    public final void findViews(final OpenClassHomeworkListActivity activity, View group) {
        View tv_actionbar_title = group.findViewById(R.id.tv_actionbar_title);
        View tv_actionbar_right = group.findViewById(R.id.tv_actionbar_right);
        View vg_actionbar_left = group.findViewById(R.id.vg_actionbar_left);
        // Both action-bar groups only receive the listener and are not stored. tv_actionbar_right
        // is stored but gets no listener of its own.
        View vg_actionbar_right = group.findViewById(R.id.vg_actionbar_right);

        if (tv_actionbar_title != null) {
            activity.tv_actionbar_title = (TextView) forceCastView(tv_actionbar_title);
        }
        if (tv_actionbar_right != null) {
            activity.tv_actionbar_right = (TextView) forceCastView(tv_actionbar_right);
        }
        // A single shared listener passes the tapped group unchanged, leaving onViewClick to
        // decide between left and right.
        View.OnClickListener viewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onViewClick(v);
            }
        };
        if (vg_actionbar_left != null) {
            vg_actionbar_left.setOnClickListener(viewClickListener);
        }
        if (vg_actionbar_right != null) {
            vg_actionbar_right.setOnClickListener(viewClickListener);
        }
    }

    /**
     * Only bk_lesson_name is read, and bundle must be non-null. When the key is absent,
     * mLessonName keeps whatever value it already held.
     */
    public final void readBundle(OpenClassHomeworkListActivity activity, Bundle bundle) {
        Object bk_lesson_name = bundle.get("bk_lesson_name");
        if (bk_lesson_name != null) activity.mLessonName = (String) forceCastObject(bk_lesson_name);
    }
}
