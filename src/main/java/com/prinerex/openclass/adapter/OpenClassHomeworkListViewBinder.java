/*
 * Binds a homework list row: it finds the book image, book name, user avatar and user name views
 * by id and stores each one it finds into the item field of the same name. Clicks on the container
 * and on the avatar go through one shared listener to the item's onViewClick, which gets the
 * clicked view and can branch on its id. The container is used only as a click target and is never
 * stored on the item.
 */
package com.prinerex.openclass.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassHomeworkListViewBinder extends ViewAnnotationExecutor {

    @Override public void bindView(Object inject, View target) {
        // The cast throws ClassCastException if any other item type is passed in.
        bindHomeworkListViews((OpenClassHomeworkListAdapterItem) inject, target);
    }

    public final void bindHomeworkListViews(final OpenClassHomeworkListAdapterItem item, View target) {
        final View iv_book = target.findViewById(R.id.iv_book);
        final View tv_book_name = target.findViewById(R.id.tv_book_name);
        final View iv_user_header = target.findViewById(R.id.iv_user_header);
        final View tv_user_name = target.findViewById(R.id.tv_user_name);
        final View vg_container = target.findViewById(R.id.vg_container);

        if (iv_book != null){
            item.iv_book = (ImageView) forceCastView(iv_book);
        }
        if (tv_book_name != null){
            item.tv_book_name = (TextView) forceCastView(tv_book_name);
        }
        if (iv_user_header != null){
            item.iv_user_header = (ImageView) forceCastView(iv_user_header);
        }
        if (tv_user_name != null){
            item.tv_user_name = (TextView) forceCastView(tv_user_name);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                item.onViewClick(v);
            }
        };

        if (vg_container != null){
            vg_container.setOnClickListener(clickListener);
        }
        if (iv_user_header != null){
            iv_user_header.setOnClickListener(clickListener);
        }
    }
}
