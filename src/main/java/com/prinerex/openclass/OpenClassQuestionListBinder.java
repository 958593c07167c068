/*
 * Binds OpenClassQuestionListActivity. findViews stores the action-bar title and right text views
 * and hooks both action-bar groups to onViewClick. readBundle fills mClassId, mLessonId and
 * mLessonName from the matching extras.
 */
package com.prinerex.openclass;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassQuestionListBinder extends ViewAnnotationExecutor {

    @Override
    public void bindBundle(Object object, Bundle bundle) {
        readBundle((OpenClassQuestionListActivity) object, bundle);
    }

    @Override
    public void bindView(Object object, View group) {
        findViews((OpenClassQuestionListActivity) object, group);
    }

    public final void findViews(final OpenClassQuestionListActivity activity, View group) {
        View tv_actionbar_title = group.findViewById(R.id.tv_actionbar_title);
        View tv_actionbar_right = group.findViewById(R.id.tv_actionbar_right);
        // The two action-bar groups are never stored on the activity; they serve here only as
        // click sources.
        View vg_actionbar_right = group.findViewById(R.id.vg_actionbar_right);
        View vg_actionbar_left = group.findViewById(R.id.vg_actionbar_left);

        if (tv_actionbar_title != null) {
            activity.tv_actionbar_title = (TextView) forceCastView(tv_actionbar_title);
        }
        if (tv_actionbar_right != null) {
            activity.tv_actionbar_right = (TextView) forceCastView(tv_actionbar_right);
        }
        // The anonymous listener captures the activity parameter, which is why findViews declares
        // it final.
        View.OnClickListener viewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onViewClick(v);
            }
        };
        if (vg_actionbar_right != null) {
            vg_actionbar_right.setOnClickListener(viewClickListener);
        }
        if (vg_actionbar_left != null) {
            vg_actionbar_left.setOnClickListener(viewClickListener);
        }
    }

    /**
     * A missing key leaves its own field unchanged. For example, a bundle with only bk_lesson_name
     * sets mLessonName, while mClassId and mLessonId keep their previous values.
     */
    public final void readBundle(OpenClassQuestionListActivity activity, Bundle bundle) {
        Object bk_class_id = bundle.get("bk_class_id");
        if (bk_class_id != null) activity.mClassId = (String) forceCastObject(bk_class_id);

        Object bk_lesson_id = bundle.get("bk_lesson_id");
        if (bk_lesson_id != null) activity.mLessonId = (String) forceCastObject(bk_lesson_id);

        Object bk_lesson_name = bundle.get("bk_lesson_name");
        if (bk_lesson_name != null) activity.mLessonName = (String) forceCastObject(bk_lesson_name);
    }
}
