/*
 * Connects OpenVideoDetailListAdapterItem to its row layout: bindView casts the item, fills its
 * four view fields from the row and skips ids the layout lacks, then makes the vg_container row
 * clickable.
 */
package com.prinerex.openvideo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenVideoDetailListAdapterItemBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object obj, View view) {
        bindItemViews((OpenVideoDetailListAdapterItem) obj, view);
    }

    public final void bindItemViews(final OpenVideoDetailListAdapterItem openVideoDetailListAdapterItem, View view) {
        View lineView = view.findViewById(R.id.view_line);
        View titleView = view.findViewById(R.id.tv_title);
        View descView = view.findViewById(R.id.tv_desc);
        View operationView = view.findViewById(R.id.iv_operation);
        // vg_container has no field on the item; it is found only to attach the click listener.
        View containerView = view.findViewById(R.id.vg_container);
        if (lineView != null) {
            // Stored as a plain View, so no cast to a widget type is made.
            openVideoDetailListAdapterItem.view_line = forceCastView(lineView);
        }
        if (titleView != null) {
            openVideoDetailListAdapterItem.tv_title = (TextView) forceCastView(titleView);
        }
        if (descView != null) {
            openVideoDetailListAdapterItem.tv_desc = (TextView) forceCastView(descView);
        }
        if (operationView != null) {
            openVideoDetailListAdapterItem.iv_operation = (ImageView) forceCastView(operationView);
        }
        // Forwards to the item's onViewClick, which acts only on the vg_container id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openVideoDetailListAdapterItem.onViewClick(view);
            }
        };
        if (containerView != null) {
            containerView.setOnClickListener(clickListener);
        }
    }
}
