/*
 * Binds a MessageAdapterItem to its message row. The user avatar, name, time and description, plus
 * a content image and content text, are stored in the item when present. Taps on the avatar and on
 * the whole row both reach the item's onViewClick with the tapped view, so the item can tell them
 * apart by id.
 */
package com.prinerex.home.adapter;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class MessageAdapterItemViewBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(final Object viewParent, View parentView) {
        bind((MessageAdapterItem) viewParent, parentView);
    }

    /**
     * All lookups happen first and the assignments follow. Each assignment is guarded against
     * null, so a layout missing some of these ids still binds the rest.
     */
    public final void bind(final MessageAdapterItem item, View parentView) {
        View iv_user_header = parentView.findViewById(R.id.iv_user_header);
        View tv_user_name = parentView.findViewById(R.id.tv_user_name);
        View tv_time = parentView.findViewById(R.id.tv_time);
        View tv_desc = parentView.findViewById(R.id.tv_desc);
        View iv_content = parentView.findViewById(R.id.iv_content);
        View tv_content = parentView.findViewById(R.id.tv_content);
        View vg_container = parentView.findViewById(R.id.vg_container);

        if (iv_user_header != null) {
            item.iv_user_header = forceCastView(iv_user_header);
        }
        if (tv_user_name != null) {
            item.tv_user_name = forceCastView(tv_user_name);
        }
        if (tv_time != null) {
            item.tv_time = forceCastView(tv_time);
        }
        if (tv_desc != null) {
            item.tv_desc = forceCastView(tv_desc);
        }
        if (iv_content != null) {
            item.iv_content = forceCastView(iv_content);
        }
        if (tv_content != null) {
            item.tv_content = forceCastView(tv_content);
        }

        // The anonymous listener captures the item parameter, which is why bind declares it final.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onViewClick(v);
            }
        };
        if (iv_user_header != null) {
            iv_user_header.setOnClickListener(listener);
        }
        if (vg_container != null) {
            vg_container.setOnClickListener(listener);
        }
    }
}
