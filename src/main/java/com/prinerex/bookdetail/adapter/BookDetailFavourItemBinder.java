/*
 * Finds the favour row's views in its inflated layout, assigns each one found to the matching
 * field of a BookDetailFavourAdapterItem, and wires clicks on the whole row container to the
 * item's onViewClick.
 */
package com.prinerex.bookdetail.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class BookDetailFavourItemBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object obj, View decorView) {
        // Throws ClassCastException if obj is not a BookDetailFavourAdapterItem.
        bindViews((com.prinerex.bookdetail.adapter.BookDetailFavourAdapterItem) obj, decorView);
    }

    public final void bindViews(final BookDetailFavourAdapterItem item, View decorView) {
        View viewPhoto = decorView.findViewById(R.id.photo);
        View viewName = decorView.findViewById(R.id.name);
        View viewDate = decorView.findViewById(R.id.time);
        View viewText_favour_null = decorView.findViewById(R.id.text_favour_null);
        View viewLayout_itemfavour_main = decorView.findViewById(R.id.layout_itemfavour_main);
        View viewLayout_favour_info = decorView.findViewById(R.id.layout_favour_info);
        // Each field is set only when its view exists. bindData then uses layout_favour_info and
        // text_favour_null on every bind, so the layout must contain both.
        if (viewPhoto != null) item.photo = (ImageView) forceCastView(viewPhoto);
        if (viewName != null) item.name = (TextView) forceCastView(viewName);
        if (viewDate != null) item.time = (TextView) forceCastView(viewDate);
        if (viewText_favour_null != null) item.text_favour_null = (TextView) forceCastView(viewText_favour_null);
        if (viewLayout_itemfavour_main != null) item.layout_itemfavour_main = (RelativeLayout) forceCastView(viewLayout_itemfavour_main);
        if (viewLayout_favour_info != null) item.layout_favour_info = (RelativeLayout) forceCastView(viewLayout_favour_info);

        // Only layout_itemfavour_main receives the listener, which matches the single case handled
        // in the item's onViewClick.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.onViewClick(view);
            }
        };
        if (viewLayout_itemfavour_main != null) viewLayout_itemfavour_main.setOnClickListener(listener);
    }
}
