/*
 * Fills the view fields of BookListAdapterItem from an inflated row and sends clicks to its
 * onViewClick. All nine views are looked up by id. Eight of them are stored in fields when
 * present, and five get the shared click listener. A view that is not found is skipped, so its
 * field stays unset and its listener is never added.
 */
package com.prinerex.history.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class BookListItemViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object targetObject, View resourceView) {
        // Unchecked cast: a target of any other type throws ClassCastException.
        bindViews((BookListAdapterItem) targetObject, resourceView);
    }

    public final void bindViews(final BookListAdapterItem item, View sourceView) {
        View bookImageView = sourceView.findViewById(R.id.iv_book);
        View bookTextView = sourceView.findViewById(R.id.tv_book);
        View userHeaderView = sourceView.findViewById(R.id.iv_user_header);
        View userView = sourceView.findViewById(R.id.tv_user);
        View zanCopyView = sourceView.findViewById(R.id.tv_zan_copy);
        View deleteView = sourceView.findViewById(R.id.tv_delete);
        View itemView = sourceView.findViewById(R.id.vg_item);
        View deleteLayoutView = sourceView.findViewById(R.id.lv_delete);
        View copyView = sourceView.findViewById(R.id.iv_copy);
        // Each Java cast fails at bind time if the layout gives that id a different view class.
        if (bookImageView != null) {
            item.iv_book = (ImageView) forceCastView(bookImageView);
        }
        if (bookTextView != null) {
            item.tv_book = (TextView) forceCastView(bookTextView);
        }
        if (userHeaderView != null) {
            item.iv_user_header = (ImageView) forceCastView(userHeaderView);
        }
        if (userView != null) {
            item.tv_user = (TextView) forceCastView(userView);
        }
        if (zanCopyView != null) {
            item.tv_zan_copy = (TextView) forceCastView(zanCopyView);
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
        // The single listener passes the clicked view on, and the item branches on its id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onViewClick(v);
            }
        };
        // The copy button gets a click listener but no field, because the item only needs its
        // click.
        if (copyView != null) {
            copyView.setOnClickListener(onClickListener);
        }
        // The row view also receives the long-press and touch listeners that bindData sets later.
        if (itemView != null) {
            itemView.setOnClickListener(onClickListener);
        }
        if (deleteView != null) {
            deleteView.setOnClickListener(onClickListener);
        }
        // The delete panel is clickable, but the item has no case for its id, so a click there
        // only reports a touch.
        if (deleteLayoutView != null) {
            deleteLayoutView.setOnClickListener(onClickListener);
        }
        // The avatar is both a bound field and a click target. Its click opens the author's home
        // screen.
        if (userHeaderView != null) {
            userHeaderView.setOnClickListener(onClickListener);
        }
    }
}
