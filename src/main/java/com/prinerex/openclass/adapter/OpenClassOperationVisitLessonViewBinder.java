/*
 * Binds a visit-lesson operation row: it stores the lesson title, operation and lesson time text
 * views into the item and sends clicks on the operation text to the item's onViewClick.
 */
package com.prinerex.openclass.adapter;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassOperationVisitLessonViewBinder extends ViewAnnotationExecutor {

    @Override public void bindView(Object inject, View target) {
        // Any item that is not an OpenClassOperationVisitLessonAdapterItem makes this cast throw.
        bindOperationVisitLessonViews((OpenClassOperationVisitLessonAdapterItem) inject, target);
    }

    public final void bindOperationVisitLessonViews(final OpenClassOperationVisitLessonAdapterItem item, View target) {
        final View tv_lesson_title = target.findViewById(R.id.tv_lesson_title);
        final View tv_operation = target.findViewById(R.id.tv_operation);
        final View tv_lesson_time = target.findViewById(R.id.tv_lesson_time);

        if (tv_lesson_title != null){
            item.tv_lesson_title = (TextView) forceCastView(tv_lesson_title);
        }
        if (tv_operation != null){
            item.tv_operation = (TextView) forceCastView(tv_operation);
        }
        if (tv_lesson_time != null){
            item.tv_lesson_time = (TextView) forceCastView(tv_lesson_time);
        }

        // The listener passes the clicked view along, so the item's onViewClick receives
        // tv_operation and can branch on its id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                item.onViewClick(v);
            }
        };

        // A layout without tv_operation binds without error, but the item then gets no clicks from
        // this binder.
        if (tv_operation != null){
            tv_operation.setOnClickListener(clickListener);
        }
    }
}
