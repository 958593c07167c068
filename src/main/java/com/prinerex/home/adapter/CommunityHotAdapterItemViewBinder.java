/*
 * Binds a CommunityHotAdapterItem to its row. The book cover and name, user avatar, copy icon and
 * user name are stored in the item when found. The copy icon, the row container and the avatar
 * send clicks through one shared listener to the item's onViewClick.
 */
package com.prinerex.home.adapter;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class CommunityHotAdapterItemViewBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(final Object viewParent, View parentView) {
        bind((CommunityHotAdapterItem) viewParent, parentView);
    }

    public final void bind(final CommunityHotAdapterItem item, View parentView) {
        View iv_book = parentView.findViewById(R.id.iv_book);
        View tv_book_name = parentView.findViewById(R.id.tv_book_name);
        View iv_user_header = parentView.findViewById(R.id.iv_user_header);
        View iv_copy = parentView.findViewById(R.id.iv_copy);
        View tv_user_name = parentView.findViewById(R.id.tv_user_name);
        View vg_container = parentView.findViewById(R.id.vg_container);

        // Each assignment is skipped when findViewById returns null, so a layout lacking one of
        // these ids leaves that field untouched.
        if (iv_book != null) {
            item.iv_book = forceCastView(iv_book);
        }
        if (tv_book_name != null) {
            item.tv_book_name = forceCastView(tv_book_name);
        }
        if (iv_user_header != null) {
            item.iv_user_header = forceCastView(iv_user_header);
        }
        if (iv_copy != null) {
            item.iv_copy = forceCastView(iv_copy);
        }
        if (tv_user_name != null) {
            item.tv_user_name = forceCastView(tv_user_name);
        }

        // The listener is created on each bind and captures item, so the row's views report to the
        // item they were bound to. vg_container is only made clickable and is not stored.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onViewClick(v);
            }
        };
        if (iv_copy != null) {
            iv_copy.setOnClickListener(listener);
        }
        if (vg_container != null) {
            vg_container.setOnClickListener(listener);
        }
        if (iv_user_header != null) {
            iv_user_header.setOnClickListener(listener);
        }
    }
}
