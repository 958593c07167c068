/*
 * Connects OpenClassHomeworkEditActivity to its layout and launch extras. bindView looks up seven
 * views by id, stores six of them in the activity's fields, and sends clicks from three of them to
 * onViewClick through one listener. bindBundle copies the class id, lesson id and lesson name
 * strings into the activity. A lookup or key that comes back null leaves the matching field as it
 * was.
 */
package com.prinerex.openclass;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassHomeworkEditBinder extends ViewAnnotationExecutor {

    /**
     * The target is cast without a check, so passing any object other than
     * OpenClassHomeworkEditActivity throws ClassCastException before any extra is read.
     */
    @Override
    public void bindBundle(Object object, Bundle bundle) {
        readBundle((OpenClassHomeworkEditActivity) object, bundle);
    }

    @Override
    public void bindView(Object object, View group) {
        findViews((OpenClassHomeworkEditActivity) object, group);
    }

    /**
     * All lookups run before any assignment and search only group and its descendants. A missing
     * id yields null, which skips both the field and, for clickable views, the listener.
     */
    public final void findViews(final OpenClassHomeworkEditActivity activity, View group) {
        View edit_moment_text = group.findViewById(R.id.edit_moment_text);
        View text_moment_textleft = group.findViewById(R.id.text_moment_textleft);
        View tv_actionbar_title = group.findViewById(R.id.tv_actionbar_title);
        View layout_moment_pics = group.findViewById(R.id.layout_moment_pics);
        View img_moment_addpic = group.findViewById(R.id.img_moment_addpic);
        View iv_actionbar_right = group.findViewById(R.id.iv_actionbar_right);
        // vg_actionbar_left gets no activity field; it is looked up only so the click listener can
        // be attached to it.
        View vg_actionbar_left = group.findViewById(R.id.vg_actionbar_left);

        if (edit_moment_text != null) {
            activity.edit_moment_text = (EditText) forceCastView(edit_moment_text);
        }
        if (text_moment_textleft != null) {
            activity.text_moment_textleft = (TextView) forceCastView(text_moment_textleft);
        }
        if (tv_actionbar_title != null) {
            activity.tv_actionbar_title = (TextView) forceCastView(tv_actionbar_title);
        }
        if (layout_moment_pics != null) {
            activity.layout_moment_pics = (LinearLayout) forceCastView(layout_moment_pics);
        }
        if (img_moment_addpic != null) {
            activity.img_moment_addpic = (ImageView) forceCastView(img_moment_addpic);
        }
        if (iv_actionbar_right != null) {
            activity.iv_actionbar_right = (ImageView) forceCastView(iv_actionbar_right);
        }
        // One listener instance serves all three clickable views, so onViewClick receives the
        // tapped View and must tell them apart itself.
        View.OnClickListener viewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onViewClick(v);
            }
        };
        if (img_moment_addpic != null) {
            img_moment_addpic.setOnClickListener(viewClickListener);
        }
        if (iv_actionbar_right != null) {
            iv_actionbar_right.setOnClickListener(viewClickListener);
        }
        if (vg_actionbar_left != null) {
            vg_actionbar_left.setOnClickListener(viewClickListener);
        }
    }

    /**
     * bundle must be non-null, since get is called on it directly. An absent key keeps the field's
     * current value, and a present value that is not a String makes the cast throw
     * ClassCastException.
     */
    public final void readBundle(OpenClassHomeworkEditActivity activity, Bundle bundle) {
        Object bk_class_id = bundle.get("bk_class_id");
        if (bk_class_id != null) activity.mClassId = (String) forceCastObject(bk_class_id);

        Object bk_lesson_id = bundle.get("bk_lesson_id");
        if (bk_lesson_id != null) activity.mLessonId = (String) forceCastObject(bk_lesson_id);

        Object bk_lesson_name = bundle.get("bk_lesson_name");
        if (bk_lesson_name != null) activity.mLessonName = (String) forceCastObject(bk_lesson_name);
    }
}
