/*
 * Binds a CommunityFollowAdapterItem to its row. The user avatar, book cover and title, user name,
 * time, share icon and separator line are each stored in the item when present. The share icon,
 * the avatar and the whole container all route clicks to the item's onViewClick.
 */
package com.prinerex.home.adapter;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class CommunityFollowAdapterItemViewBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(final Object viewParent, View parentView) {
        bind((CommunityFollowAdapterItem) viewParent, parentView);
    }

    public final void bind(final CommunityFollowAdapterItem item, View parentView) {
        View iv_user_header = parentView.findViewById(R.id.iv_user_header);
        View iv_book = parentView.findViewById(R.id.iv_book);
        View tv_book = parentView.findViewById(R.id.tv_book);
        View tv_user = parentView.findViewById(R.id.tv_user);
        View tv_time = parentView.findViewById(R.id.tv_time);
        View iv_share = parentView.findViewById(R.id.iv_share);
        View view_item_line = parentView.findViewById(R.id.view_item_line);
        View vg_container = parentView.findViewById(R.id.vg_container);

        // The view with id iv_user_header goes into the item's iv_header field. The field name
        // differs from the id, so renaming either side means updating this line.
        if (iv_user_header != null) {
            item.iv_header = forceCastView(iv_user_header);
        }
        if (iv_book != null) {
            item.iv_book = forceCastView(iv_book);
        }
        if (tv_book != null) {
            item.tv_book = forceCastView(tv_book);
        }
        if (tv_user != null) {
            item.tv_user = forceCastView(tv_user);
        }
        if (tv_time != null) {
            item.tv_time = forceCastView(tv_time);
        }
        if (iv_share != null) {
            item.iv_share = forceCastView(iv_share);
        }
        if (view_item_line != null) {
            item.view_item_line = forceCastView(view_item_line);
        }

        // A single listener is shared by three views, so only the clicked view's id distinguishes
        // a share tap, an avatar tap and a row tap.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onViewClick(v);
            }
        };
        if (iv_share != null) {
            iv_share.setOnClickListener(listener);
        }
        if (iv_user_header != null) {
            iv_user_header.setOnClickListener(listener);
        }
        // vg_container is used only as a click target and is never stored on the item.
        if (vg_container != null) {
            vg_container.setOnClickListener(listener);
        }
    }
}
