/*
 * Binds the feedback layout to FeedbackEditActivity. Each id is looked up in sourceView, found
 * views are assigned to the activity's fields, and one shared click listener that forwards to
 * onViewClick is attached. Ids not found are skipped, which leaves the field null or the view
 * without a listener. An id handled in onViewClick's switch only reacts if it is also registered
 * here.
 */
package com.prinerex.feedback;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class FeedbackEditActivityViewBinder extends ViewAnnotationExecutor {

    /**
     * The target arrives as Object and is cast to FeedbackEditActivity; any other target throws
     * ClassCastException.
     */
    @Override public void bindView(Object target, View sourceView) {
        bindViewsAndListeners((FeedbackEditActivity) target, sourceView);
    }

    public final void bindViewsAndListeners(final FeedbackEditActivity activity, View sourceView) {
        // All lookups run before any assignment, and each one searches only within sourceView.
        View view_edit_text = sourceView.findViewById(R.id.edit_text);
        View view_text_textleft = sourceView.findViewById(R.id.text_textleft);
        View view_tv_actionbar_title = sourceView.findViewById(R.id.tv_actionbar_title);
        View view_layout_pics = sourceView.findViewById(R.id.layout_pics);
        View view_img_addpic = sourceView.findViewById(R.id.img_addpic);
        View view_img_radio_one = sourceView.findViewById(R.id.img_radio_one);
        View view_img_radio_two = sourceView.findViewById(R.id.img_radio_two);
        View view_img_radio_three = sourceView.findViewById(R.id.img_radio_three);
        View view_tv_actionbar_right = sourceView.findViewById(R.id.tv_actionbar_right);
        View view_layout_radio_one = sourceView.findViewById(R.id.layout_radio_one);
        View view_layout_radio_two = sourceView.findViewById(R.id.layout_radio_two);
        View view_layout_radio_three = sourceView.findViewById(R.id.layout_radio_three);
        View view_vg_actionbar_left = sourceView.findViewById(R.id.vg_actionbar_left);
        View view_btn_personal_settings_feedback_qqgroup_two = sourceView.findViewById(R.id.btn_personal_settings_feedback_qqgroup_two);
        View view_btn_personal_settings_feedback_qqgroup = sourceView.findViewById(R.id.btn_personal_settings_feedback_qqgroup);

        if (view_edit_text != null) {
            // forceCastView gives the view the field's type, so a layout view of a different class
            // would fail here.
            activity.edit_text = forceCastView(view_edit_text);
        }
        if (view_text_textleft != null) {
            activity.text_textleft = forceCastView(view_text_textleft);
        }
        if (view_tv_actionbar_title != null) {
            activity.tv_actionbar_title = forceCastView(view_tv_actionbar_title);
        }
        if (view_layout_pics != null) {
            activity.layout_pics = forceCastView(view_layout_pics);
        }
        if (view_img_addpic != null) {
            activity.img_addpic = forceCastView(view_img_addpic);
        }
        if (view_img_radio_one != null) {
            activity.img_radio_one = forceCastView(view_img_radio_one);
        }
        if (view_img_radio_two != null) {
            activity.img_radio_two = forceCastView(view_img_radio_two);
        }
        if (view_img_radio_three != null) {
            activity.img_radio_three = forceCastView(view_img_radio_three);
        }
        if (view_tv_actionbar_right != null) {
            activity.tv_actionbar_right = forceCastView(view_tv_actionbar_right);
        }
        // One listener instance serves every clickable view, and onViewClick tells them apart by
        // id.
        View.OnClickListener viewOnClick = new View.OnClickListener() {
            @Override public void onClick(View view) {
                activity.onViewClick(view);
            }
        };
        // The three radio rows, not their inner images, take the clicks that reach onItemClicked.
        if (view_layout_radio_one != null) {
            view_layout_radio_one.setOnClickListener(viewOnClick);
        }
        if (view_layout_radio_two != null) {
            view_layout_radio_two.setOnClickListener(viewOnClick);
        }
        if (view_layout_radio_three != null) {
            view_layout_radio_three.setOnClickListener(viewOnClick);
        }
        // img_addpic is both a bound field and a click target.
        if (view_img_addpic != null) {
            view_img_addpic.setOnClickListener(viewOnClick);
        }
        if (view_tv_actionbar_right != null) {
            view_tv_actionbar_right.setOnClickListener(viewOnClick);
        }
        if (view_vg_actionbar_left != null) {
            view_vg_actionbar_left.setOnClickListener(viewOnClick);
        }
        if (view_btn_personal_settings_feedback_qqgroup_two != null) {
            view_btn_personal_settings_feedback_qqgroup_two.setOnClickListener(viewOnClick);
        }
        if (view_btn_personal_settings_feedback_qqgroup != null) {
            view_btn_personal_settings_feedback_qqgroup.setOnClickListener(viewOnClick);
        }
    }
}
