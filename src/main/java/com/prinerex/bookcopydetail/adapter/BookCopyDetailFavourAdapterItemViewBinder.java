/*
 * Wires the favour row layout into BookCopyDetailFavourAdapterItem. bindView casts the target and
 * calls bind, which looks up six views by id and stores each one found into the item's matching
 * field. An id missing from the layout is skipped, leaving that field unassigned.
 */
package com.prinerex.bookcopydetail.adapter;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class BookCopyDetailFavourAdapterItemViewBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object object, View contentView) {
        bind((BookCopyDetailFavourAdapterItem) object, contentView);
    }

    public final void bind(BookCopyDetailFavourAdapterItem item, View contentView) {
        View view0 = contentView.findViewById(R.id.photo);
        View view1 = contentView.findViewById(R.id.name);
        View view2 = contentView.findViewById(R.id.time);
        View view3 = contentView.findViewById(R.id.text_favour_null);
        View view4 = contentView.findViewById(R.id.layout_itemfavour_main);
        View view5 = contentView.findViewById(R.id.layout_favour_info);
        if (view0 != null) item.photo = forceCastView(view0);
        if (view1 != null) item.name = forceCastView(view1);
        if (view2 != null) item.time = forceCastView(view2);
        if (view3 != null) item.text_favour_null = forceCastView(view3);
        if (view4 != null) item.layout_itemfavour_main = forceCastView(view4);
        if (view5 != null) item.layout_favour_info = forceCastView(view5);
        // Only the row container layout_itemfavour_main forwards taps; the avatar, name and time
        // views have no listener of their own.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onViewClick(v);
            }
        };
        if (view4 != null) view4.setOnClickListener(listener);
    }
}
