/*
 * Binds OpenClassQuestionEditActivity to its layout and extras. findViews stores the title, the
 * text_left label, the right action-bar image and the edit_text field, and routes clicks from that
 * image and the left action-bar group to onViewClick. readBundle copies the class id, lesson id
 * and lesson name strings into the activity, and a missing view or key leaves its field untouched.
 */
package com.prinerex.openclass;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassQuestionEditBinder extends ViewAnnotationExecutor {

    @Override
    public void bindBundle(Object object, Bundle bundle) {
        readBundle((OpenClassQuestionEditActivity) object, bundle);
    }

    @Override
    public void bindView(Object object, View group) {
        findViews((OpenClassQuestionEditActivity) object, group);
    }

    /**
     * All five lookups happen first. Each null result skips that view's field assignment and, for
     * the two clickable views, its listener.
     */
    public final void findViews(final OpenClassQuestionEditActivity activity, View group) {
        View tv_actionbar_title = group.findViewById(R.id.tv_actionbar_title);
        View text_left = group.findViewById(R.id.text_left);
        View iv_actionbar_right = group.findViewById(R.id.iv_actionbar_right);
        View edit_text = group.findViewById(R.id.edit_text);
        View vg_actionbar_left = group.findViewById(R.id.vg_actionbar_left);

        if (tv_actionbar_title != null) {
            activity.tv_actionbar_title = (TextView) forceCastView(tv_actionbar_title);
        }
        if (text_left != null) {
            activity.text_left = (TextView) forceCastView(text_left);
        }
        if (iv_actionbar_right != null) {
            activity.iv_actionbar_right = (ImageView) forceCastView(iv_actionbar_right);
        }
        if (edit_text != null) {
            activity.edit_text = (EditText) forceCastView(edit_text);
        }
        // iv_actionbar_right is both stored and made clickable. It shares this listener with
        // vg_actionbar_left, so onViewClick receives whichever View was tapped and must
        // distinguish them.
        View.OnClickListener viewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onViewClick(v);
            }
        };
        if (iv_actionbar_right != null) {
            iv_actionbar_right.setOnClickListener(viewClickListener);
        }
        if (vg_actionbar_left != null) {
            vg_actionbar_left.setOnClickListener(viewClickListener);
        }
    }

    /**
     * bundle must be non-null, and each key is checked on its own. A present value that is not a
     * String makes the cast throw ClassCastException, while an absent one keeps the field's
     * current value.
     */
    public final void readBundle(OpenClassQuestionEditActivity activity, Bundle bundle) {
        Object bk_class_id = bundle.get("bk_class_id");
        if (bk_class_id != null) activity.mClassId = (String) forceCastObject(bk_class_id);

        Object bk_lesson_id = bundle.get("bk_lesson_id");
        if (bk_lesson_id != null) activity.mLessonId = (String) forceCastObject(bk_lesson_id);

        Object bk_lesson_name = bundle.get("bk_lesson_name");
        if (bk_lesson_name != null) activity.mLessonName = (String) forceCastObject(bk_lesson_name);
    }
}
