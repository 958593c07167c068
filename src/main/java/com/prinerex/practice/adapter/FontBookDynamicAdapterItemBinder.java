/*
 * Connects a FontBookDynamicAdapterItem to its row view by finding the user header, user name,
 * time, description and font book image by id. Each view found is cast with forceCastView into the
 * item's field of the same name. Two of those views also get a click listener that calls the
 * item's onViewClick. Ids absent from the layout leave their field unassigned and get no listener.
 */
package com.prinerex.practice.adapter;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * {@link FontBookDynamicAdapterItem} 的 ViewBinder
 */
public final class FontBookDynamicAdapterItemBinder extends ViewAnnotationExecutor {
    @Override public void bindView(Object item, View rootView) {
        bindViews((FontBookDynamicAdapterItem) item, rootView);
    }

    public final void bindViews(final FontBookDynamicAdapterItem item, View rootView) {
        View iv_user_header = rootView.findViewById(R.id.iv_user_header);
        View tv_user_name = rootView.findViewById(R.id.tv_user_name);
        View tv_time = rootView.findViewById(R.id.tv_time);
        View tv_desc = rootView.findViewById(R.id.tv_desc);
        View iv_font_book_img = rootView.findViewById(R.id.iv_font_book_img);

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

        if (iv_font_book_img != null) {
            item.iv_font_book_img = forceCastView(iv_font_book_img);
        }


        // The font book image and the user header share this listener. Each passes itself to
        // onViewClick, so the item must branch on the view's id to tell them apart. The three text
        // views are stored but never made clickable here.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                item.onViewClick(v);
            }
        };

        if (iv_font_book_img != null) {
            iv_font_book_img.setOnClickListener(clickListener);
        }

        if (iv_user_header != null) {
            iv_user_header.setOnClickListener(clickListener);
        }
    }
}
