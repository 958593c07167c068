/*
 * Binds a homework-operation row: it stores the lesson title, operation and lesson time text views
 * into the item and sends clicks on the operation text to the item's onViewClick.
 */
package com.prinerex.openclass.adapter;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassOperationHomeworkViewBinder extends ViewAnnotationExecutor {

    @Override public void bindView(Object inject, View target) {
        // Any item that is not an OpenClassOperationHomeworkAdapterItem makes this cast throw.
        bindOperationHomeworkViews((OpenClassOperationHomeworkAdapterItem) inject, target);
    }

    public final void bindOperationHomeworkViews(final OpenClassOperationHomeworkAdapterItem item, View target) {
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

        // It uses the same three ids and click target as the ask and visit-lesson binders; only
        // the item type it fills is different.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                item.onViewClick(v);
            }
        };

        // The operation text is the only view given the listener.
        if (tv_operation != null){
            tv_operation.setOnClickListener(clickListener);
        }
    }
}
