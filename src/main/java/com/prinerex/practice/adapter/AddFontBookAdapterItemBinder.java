/*
 * Connects an AddFontBookAdapterItem to its row view: each widget is looked up by id in the root
 * view, cast with forceCastView and stored in the item's matching field. A single click listener
 * on the container then forwards taps to the item's onViewClick. bindView takes an untyped item
 * and casts it before delegating to bindViews, so passing any other item type throws
 * ClassCastException. An id missing from the layout makes findViewById return null, and the item's
 * field for it is left untouched.
 */
package com.prinerex.practice.adapter;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * {@link AddFontBookAdapterItem} 的 ViewBinder
 */
public final class AddFontBookAdapterItemBinder extends ViewAnnotationExecutor {
    @Override public void bindView(Object item, View rootView) {
        bindViews((AddFontBookAdapterItem) item, rootView);
    }

    public final void bindViews(final AddFontBookAdapterItem item, View rootView) {
        View iv_font_book_img = rootView.findViewById(R.id.iv_font_book_img);
        View tv_font_book_name = rootView.findViewById(R.id.tv_font_book_name);
        View tv_typeface_name = rootView.findViewById(R.id.tv_typeface_name);
        View tv_font_book_tag = rootView.findViewById(R.id.tv_font_book_tag);
        View tv_font_book_count = rootView.findViewById(R.id.tv_font_book_count);
        View tv_practice_user_count = rootView.findViewById(R.id.tv_practice_user_count);
        View vg_container = rootView.findViewById(R.id.vg_container);

        if (iv_font_book_img != null) {
            item.iv_font_book_img = forceCastView(iv_font_book_img);
        }

        if (tv_font_book_name != null) {
            item.tv_font_book_name = forceCastView(tv_font_book_name);
        }

        if (tv_typeface_name != null) {
            item.tv_typeface_name = forceCastView(tv_typeface_name);
        }

        if (tv_font_book_tag != null) {
            item.tv_font_book_tag = forceCastView(tv_font_book_tag);
        }

        if (tv_font_book_count != null) {
            item.tv_font_book_count = forceCastView(tv_font_book_count);
        }

        if (tv_practice_user_count != null) {
            item.tv_practice_user_count = forceCastView(tv_practice_user_count);
        }


        // One listener instance is built per bind and only the container gets it. The item
        // therefore sees vg_container as the clicked view for every tap that reaches it from this
        // row.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                item.onViewClick(v);
            }
        };

        if (vg_container != null) {
            vg_container.setOnClickListener(clickListener);
        }
    }
}
