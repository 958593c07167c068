/*
 * Binds a pay-list row: it finds the selection image, lesson name, price, lesson time and
 * tv_lesson_review views and stores each one it finds into the matching item field. No click
 * listener is attached here, so clicks on these views are not forwarded to the item by this
 * binder.
 */
package com.prinerex.openclass.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassPayListViewBinder extends ViewAnnotationExecutor {

    @Override public void bindView(Object inject, View target) {
        bindPayListViews((OpenClassPayListAdapterItem) inject, target);
    }

    /**
     * Views absent from the layout come back null and are skipped, so their item fields keep their
     * earlier values.
     */
    public final void bindPayListViews(final OpenClassPayListAdapterItem item, View target) {
        final View img_select = target.findViewById(R.id.img_select);
        final View tv_lesson_name = target.findViewById(R.id.tv_lesson_name);
        final View tv_price = target.findViewById(R.id.tv_price);
        final View tv_lesson_time = target.findViewById(R.id.tv_lesson_time);
        final View tv_lesson_review = target.findViewById(R.id.tv_lesson_review);

        if (img_select != null){
            item.img_select = (ImageView) forceCastView(img_select);
        }
        if (tv_lesson_name != null){
            item.tv_lesson_name = (TextView) forceCastView(tv_lesson_name);
        }
        if (tv_price != null){
            item.tv_price = (TextView) forceCastView(tv_price);
        }
        if (tv_lesson_time != null){
            item.tv_lesson_time = (TextView) forceCastView(tv_lesson_time);
        }
        if (tv_lesson_review != null){
            item.tv_lesson_review = (TextView) forceCastView(tv_lesson_review);
        }
    }
}
