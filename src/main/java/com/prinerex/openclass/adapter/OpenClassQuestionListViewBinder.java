/*
 * Binds a question-list row that holds two parallel blocks, one for other users' questions and one
 * for the user's own. Each block has a head image, a name, question text, a favour icon and a
 * favour count. Every view found by id is stored into the item field of the same name, and clicks
 * on the two favour layouts reach the item's onViewClick through one shared listener. The favour
 * layouts are not stored on the item; they serve only as click targets. Views absent from the
 * layout are skipped, so a layout with only one of the two blocks still binds.
 */
package com.prinerex.openclass.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassQuestionListViewBinder extends ViewAnnotationExecutor {

    @Override public void bindView(Object inject, View target) {
        bindQuestionListViews((OpenClassQuestionListAdapterItem) inject, target);
    }

    public final void bindQuestionListViews(final OpenClassQuestionListAdapterItem item, View target) {
        // All fifteen lookups run first. The assignments that follow are independent of each
        // other, so their order does not change the result.
        final View vg_container = target.findViewById(R.id.vg_container);
        final View layout_others_question = target.findViewById(R.id.layout_others_question);
        final View image_others_user_head = target.findViewById(R.id.image_others_user_head);
        final View tv_others_user_name = target.findViewById(R.id.tv_others_user_name);
        final View tv_others_user_question = target.findViewById(R.id.tv_others_user_question);
        final View image_others_favour = target.findViewById(R.id.image_others_favour);
        final View tv_others_favour_count = target.findViewById(R.id.tv_others_favour_count);
        final View layout_my_question = target.findViewById(R.id.layout_my_question);
        final View image_my_head = target.findViewById(R.id.image_my_head);
        final View tv_my_name = target.findViewById(R.id.tv_my_name);
        final View tv_my_question = target.findViewById(R.id.tv_my_question);
        final View image_my_favour = target.findViewById(R.id.image_my_favour);
        final View tv_my_favour_count = target.findViewById(R.id.tv_my_favour_count);
        final View layout_others_favour = target.findViewById(R.id.layout_others_favour);
        final View layout_my_favour = target.findViewById(R.id.layout_my_favour);

        if (vg_container != null){
            // The container and the two question blocks are cast to LinearLayout, so the layout
            // has to declare them as LinearLayout or a subclass, or the cast throws.
            item.vg_container = (LinearLayout) forceCastView(vg_container);
        }
        if (layout_others_question != null){
            item.layout_others_question = (LinearLayout) forceCastView(layout_others_question);
        }
        if (image_others_user_head != null){
            item.image_others_user_head = (ImageView) forceCastView(image_others_user_head);
        }
        if (tv_others_user_name != null){
            item.tv_others_user_name = (TextView) forceCastView(tv_others_user_name);
        }
        if (tv_others_user_question != null){
            item.tv_others_user_question = (TextView) forceCastView(tv_others_user_question);
        }
        if (image_others_favour != null){
            item.image_others_favour = (ImageView) forceCastView(image_others_favour);
        }
        if (tv_others_favour_count != null){
            item.tv_others_favour_count = (TextView) forceCastView(tv_others_favour_count);
        }
        if (layout_my_question != null){
            item.layout_my_question = (LinearLayout) forceCastView(layout_my_question);
        }
        if (image_my_head != null){
            item.image_my_head = (ImageView) forceCastView(image_my_head);
        }
        if (tv_my_name != null){
            item.tv_my_name = (TextView) forceCastView(tv_my_name);
        }
        if (tv_my_question != null){
            item.tv_my_question = (TextView) forceCastView(tv_my_question);
        }
        if (image_my_favour != null){
            item.image_my_favour = (ImageView) forceCastView(image_my_favour);
        }
        if (tv_my_favour_count != null){
            item.tv_my_favour_count = (TextView) forceCastView(tv_my_favour_count);
        }

        // The item receives the clicked view and can branch on its id to tell the others' favour
        // area from the user's own.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                item.onViewClick(v);
            }
        };

        // The listener is set on the favour layout itself, not on its icon or count view.
        if (layout_others_favour != null){
            layout_others_favour.setOnClickListener(clickListener);
        }
        if (layout_my_favour != null){
            layout_my_favour.setOnClickListener(clickListener);
        }
    }
}
