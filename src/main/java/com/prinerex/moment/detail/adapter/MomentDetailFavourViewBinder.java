/*
 * Looks up a favour row's views by id and stores each one it finds into
 * MomentDetailFavourAdapterItem's fields. It forwards clicks on the main layout to the item's
 * onViewClick. bindView casts its target to MomentDetailFavourAdapterItem, and a null lookup skips
 * both the field and the listener.
 */
package com.prinerex.moment.detail.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Binds the views and click handlers of MomentDetailFavourAdapterItem.
 */
public final class MomentDetailFavourViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(final Object obj, final View view) {
        bindFavourItemViews((MomentDetailFavourAdapterItem) obj, view);
    }

    public final void bindFavourItemViews(final MomentDetailFavourAdapterItem momentDetailFavourAdapterItem, View view) {
        View photoView = view.findViewById(R.id.photo);
        View nameView = view.findViewById(R.id.name);
        View timeView = view.findViewById(R.id.time);
        View favourNullView = view.findViewById(R.id.text_favour_null);
        View itemMainLayout = view.findViewById(R.id.layout_itemfavour_main);
        View favourInfoLayout = view.findViewById(R.id.layout_favour_info);
        if (photoView != null) {
            momentDetailFavourAdapterItem.photo = (ImageView) forceCastView(photoView);
        }
        if (nameView != null) {
            momentDetailFavourAdapterItem.name = (TextView) forceCastView(nameView);
        }
        if (timeView != null) {
            momentDetailFavourAdapterItem.time = (TextView) forceCastView(timeView);
        }
        if (favourNullView != null) {
            momentDetailFavourAdapterItem.text_favour_null = (TextView) forceCastView(favourNullView);
        }
        if (itemMainLayout != null) {
            momentDetailFavourAdapterItem.layout_itemfavour_main = (RelativeLayout) forceCastView(itemMainLayout);
        }
        if (favourInfoLayout != null) {
            momentDetailFavourAdapterItem.layout_favour_info = (RelativeLayout) forceCastView(favourInfoLayout);
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                momentDetailFavourAdapterItem.onViewClick(view);
            }
        };
        // Only the main layout gets the listener, which matches the single id the item's
        // onViewClick checks.
        if (itemMainLayout != null) {
            itemMainLayout.setOnClickListener(clickListener);
        }
    }
}
