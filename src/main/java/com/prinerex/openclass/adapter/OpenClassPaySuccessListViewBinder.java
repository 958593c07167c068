/*
 * Binds a pay-success row: it stores the lesson name and price text views into the item and
 * forwards clicks on the price view to the item's onViewClick.
 */
package com.prinerex.openclass.adapter;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassPaySuccessListViewBinder extends ViewAnnotationExecutor {

    @Override public void bindView(Object inject, View target) {
        // The cast throws ClassCastException for any other item type.
        bindPaySuccessListViews((OpenClassPaySuccessListAdapterItem) inject, target);
    }

    public final void bindPaySuccessListViews(final OpenClassPaySuccessListAdapterItem item, View target) {
        final View tv_lesson_name = target.findViewById(R.id.tv_lesson_name);
        final View tv_price = target.findViewById(R.id.tv_price);

        if (tv_lesson_name != null){
            item.tv_lesson_name = (TextView) forceCastView(tv_lesson_name);
        }
        if (tv_price != null){
            item.tv_price = (TextView) forceCastView(tv_price);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                item.onViewClick(v);
            }
        };

        // The price view is both stored on the item and given the listener. The lesson name gets
        // no clicks.
        if (tv_price != null){
            tv_price.setOnClickListener(clickListener);
        }
    }
}
