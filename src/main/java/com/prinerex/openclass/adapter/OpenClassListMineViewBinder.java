/*
 * Binds a list row by finding the teacher avatar, description, teacher name, learner count,
 * empty-state text, content group and divider views. Each view it finds is stored into the
 * matching item field, and clicks on the content group are forwarded to the item's onViewClick.
 */
package com.prinerex.openclass.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassListMineViewBinder extends ViewAnnotationExecutor {

    @Override public void bindView(Object inject, View target) {
        bindListMineViews((OpenClassListMineAdapterItem) inject, target);
    }

    /**
     * Any lookup returns null when the layout lacks that id. Every assignment and listener step
     * checks for null, so a layout without some of these views still binds, and the matching item
     * fields keep whatever they held before.
     */
    public final void bindListMineViews(final OpenClassListMineAdapterItem item, View target) {
        final View iv_teacher_header = target.findViewById(R.id.iv_teacher_header);
        final View tv_desc = target.findViewById(R.id.tv_desc);
        final View tv_teacher = target.findViewById(R.id.tv_teacher);
        final View tv_learn_people = target.findViewById(R.id.tv_learn_people);
        final View tv_empty = target.findViewById(R.id.tv_empty);
        final View vg_content = target.findViewById(R.id.vg_content);
        final View view_line = target.findViewById(R.id.view_line);

        if (iv_teacher_header != null){
            item.iv_teacher_header = (ImageView) forceCastView(iv_teacher_header);
        }
        if (tv_desc != null){
            item.tv_desc = (TextView) forceCastView(tv_desc);
        }
        if (tv_teacher != null){
            item.tv_teacher = (TextView) forceCastView(tv_teacher);
        }
        if (tv_learn_people != null){
            item.tv_learn_people = (TextView) forceCastView(tv_learn_people);
        }
        if (tv_empty != null){
            item.tv_empty = (TextView) forceCastView(tv_empty);
        }
        if (vg_content != null){
            item.vg_content = (ViewGroup) forceCastView(vg_content);
        }
        if (view_line != null){
            // The divider is stored as a plain View, so no widget cast is applied to it.
            item.view_line = forceCastView(view_line);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                item.onViewClick(v);
            }
        };

        // Only the content group gets the listener. The empty-state text and the other views get
        // no clicks from this binder.
        if (vg_content != null){
            vg_content.setOnClickListener(clickListener);
        }
    }
}
