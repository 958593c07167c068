/*
 * Wires a BookGroupListAdapterItem to its inflated row. Each view is looked up by id in the given
 * parent and stored in the matching item field when found. One click listener on the container
 * forwards clicks to the item's onViewClick.
 */
package com.prinerex.home.adapter;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class BookGroupListAdapterItemViewBinder extends ViewAnnotationExecutor {

    /**
     * Untyped entry point. The cast throws ClassCastException when the object is not a
     * BookGroupListAdapterItem, and then bind does the work.
     */
    @Override
    public void bindView(final Object viewParent, View parentView) {
        bind((BookGroupListAdapterItem) viewParent, parentView);
    }

    public final void bind(final BookGroupListAdapterItem item, View parentView) {
        View iv_user_head = parentView.findViewById(R.id.iv_user_head);
        View tv_book = parentView.findViewById(R.id.tv_book);
        View tv_user_name = parentView.findViewById(R.id.tv_user_name);
        View tv_count = parentView.findViewById(R.id.tv_count);
        View vg_container = parentView.findViewById(R.id.vg_container);

        // When a view is missing from the layout, the item's field is left as it was rather than
        // overwritten with null.
        if (iv_user_head != null) {
            item.iv_user_head = forceCastView(iv_user_head);
        }
        if (tv_book != null) {
            item.tv_book = forceCastView(tv_book);
        }
        if (tv_user_name != null) {
            item.tv_user_name = forceCastView(tv_user_name);
        }
        if (tv_count != null) {
            item.tv_count = forceCastView(tv_count);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onViewClick(v);
            }
        };
        if (vg_container != null) {
            vg_container.setOnClickListener(listener);
        }
    }
}
