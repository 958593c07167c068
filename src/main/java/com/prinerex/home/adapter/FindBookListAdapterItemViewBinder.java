/*
 * Binds a FindBookListAdapterItem to its row, storing the book cover, title, description, user
 * avatar and user name in the item when each is found. The row container and the avatar get one
 * shared listener that passes the clicked view to the item's onViewClick.
 */
package com.prinerex.home.adapter;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class FindBookListAdapterItemViewBinder extends ViewAnnotationExecutor {

    /**
     * Generic entry point. It casts the untyped object to FindBookListAdapterItem, throwing
     * ClassCastException for any other type, and delegates to bind.
     */
    @Override
    public void bindView(final Object viewParent, View parentView) {
        bind((FindBookListAdapterItem) viewParent, parentView);
    }

    public final void bind(final FindBookListAdapterItem item, View parentView) {
        View iv_book = parentView.findViewById(R.id.iv_book);
        View tv_book = parentView.findViewById(R.id.tv_book);
        View tv_desc = parentView.findViewById(R.id.tv_desc);
        View iv_user_header = parentView.findViewById(R.id.iv_user_header);
        View tv_user_name = parentView.findViewById(R.id.tv_user_name);
        View vg_container = parentView.findViewById(R.id.vg_container);

        if (iv_book != null) {
            item.iv_book = forceCastView(iv_book);
        }
        if (tv_book != null) {
            item.tv_book = forceCastView(tv_book);
        }
        if (tv_desc != null) {
            item.tv_desc = forceCastView(tv_desc);
        }
        if (iv_user_header != null) {
            item.iv_user_header = forceCastView(iv_user_header);
        }
        if (tv_user_name != null) {
            item.tv_user_name = forceCastView(tv_user_name);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onViewClick(v);
            }
        };
        // The container is not kept on the item and only receives clicks, while the avatar is both
        // stored and clickable.
        if (vg_container != null) {
            vg_container.setOnClickListener(listener);
        }
        if (iv_user_header != null) {
            iv_user_header.setOnClickListener(listener);
        }
    }
}
