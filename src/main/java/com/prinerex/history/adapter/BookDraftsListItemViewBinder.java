/*
 * Fills the view fields of BookDraftsListAdapterItem from an inflated row and sends clicks to its
 * onViewClick. All six views are looked up by id. Each one that exists is cast and assigned, and
 * three of them also get the shared click listener. A view that is not found leaves its field
 * unset and gets no listener.
 */
package com.prinerex.history.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class BookDraftsListItemViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object targetObject, View resourceView) {
        // Unchecked cast: any other target type throws ClassCastException.
        bindViews((BookDraftsListAdapterItem) targetObject, resourceView);
    }

    public final void bindViews(final BookDraftsListAdapterItem item, View sourceView) {
        View bookImageView = sourceView.findViewById(R.id.iv_book);
        View bookTextView = sourceView.findViewById(R.id.tv_book);
        View timeView = sourceView.findViewById(R.id.tv_time);
        View deleteView = sourceView.findViewById(R.id.tv_delete);
        View itemView = sourceView.findViewById(R.id.vg_item);
        View deleteLayoutView = sourceView.findViewById(R.id.lv_delete);
        // Every Java cast below fails at bind time if the layout uses a different view class for
        // that id.
        if (bookImageView != null) {
            item.iv_book = (ImageView) forceCastView(bookImageView);
        }
        if (bookTextView != null) {
            item.tv_book = (TextView) forceCastView(bookTextView);
        }
        if (timeView != null) {
            item.tv_time = (TextView) forceCastView(timeView);
        }
        if (deleteView != null) {
            item.tv_delete = (TextView) forceCastView(deleteView);
        }
        if (itemView != null) {
            item.vg_item = (RelativeLayout) forceCastView(itemView);
        }
        if (deleteLayoutView != null) {
            item.lv_delete = (RelativeLayout) forceCastView(deleteLayoutView);
        }
        // The listener forwards the clicked view itself, and the item then branches on its id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onViewClick(v);
            }
        };
        // The row is the target for both clicks and long presses. bindData adds its long-press and
        // touch handlers to this same view.
        if (itemView != null) {
            itemView.setOnClickListener(onClickListener);
        }
        if (deleteView != null) {
            deleteView.setOnClickListener(onClickListener);
        }
        // Clicks on the delete panel reach onViewClick, but no case matches its id, so they only
        // trigger the touch notification.
        if (deleteLayoutView != null) {
            deleteLayoutView.setOnClickListener(onClickListener);
        }
    }
}
