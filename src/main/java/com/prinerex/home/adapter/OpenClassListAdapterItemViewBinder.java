/*
 * Binds an OpenClassListAdapterItem to its row, storing the cover, class name, teacher, people
 * count, last-time text and divider in the item's fields. Clicks on the row container go to the
 * item's onViewClick, which acts on that id.
 */
package com.prinerex.home.adapter;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassListAdapterItemViewBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(final Object viewParent, View parentView) {
        bind((OpenClassListAdapterItem) viewParent, parentView);
    }

    /**
     * This must run before bindData, which writes to these fields without null checks. A missing
     * id leaves its field null, and bindData would then throw NullPointerException.
     */
    public final void bind(final OpenClassListAdapterItem item, View parentView) {
        View iv_cover = parentView.findViewById(R.id.iv_cover);
        View tv_class_name = parentView.findViewById(R.id.tv_class_name);
        View tv_teacher_name = parentView.findViewById(R.id.tv_teacher_name);
        View tv_people_count = parentView.findViewById(R.id.tv_people_count);
        View tv_last_time = parentView.findViewById(R.id.tv_last_time);
        View v_diver = parentView.findViewById(R.id.v_diver);
        View vg_container = parentView.findViewById(R.id.vg_container);

        if (iv_cover != null) {
            item.iv_cover = forceCastView(iv_cover);
        }
        if (tv_class_name != null) {
            item.tv_class_name = forceCastView(tv_class_name);
        }
        if (tv_teacher_name != null) {
            item.tv_teacher_name = forceCastView(tv_teacher_name);
        }
        if (tv_people_count != null) {
            item.tv_people_count = forceCastView(tv_people_count);
        }
        if (tv_last_time != null) {
            item.tv_last_time = forceCastView(tv_last_time);
        }
        if (v_diver != null) {
            item.v_diver = forceCastView(v_diver);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onViewClick(v);
            }
        };
        // vg_container is only a click target. OpenClassListAdapterItem.onViewClick handles this
        // id alone, so no other view gets the listener.
        if (vg_container != null) {
            vg_container.setOnClickListener(listener);
        }
    }
}
