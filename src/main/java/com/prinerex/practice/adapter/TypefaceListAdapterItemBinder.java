/*
 * Connects a TypefaceListAdapterItem to its row view. The typeface name image, download text,
 * progress container, progress text and progress bar are stored in the item's fields, which its
 * updateView later shows, hides and fills. The download text and the container both forward taps
 * to onViewClick. bindView casts the untyped item before delegating, and ids missing from the
 * layout leave their field unassigned and their listener unset.
 */
package com.prinerex.practice.adapter;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * {@link TypefaceListAdapterItem} 的 ViewBinder
 */
public final class TypefaceListAdapterItemBinder extends ViewAnnotationExecutor {
    @Override public void bindView(Object item, View rootView) {
        bindViews((TypefaceListAdapterItem) item, rootView);
    }

    public final void bindViews(final TypefaceListAdapterItem item, View rootView) {
        View iv_typeface_name = rootView.findViewById(R.id.iv_typeface_name);
        View tv_download = rootView.findViewById(R.id.tv_download);
        View vg_progress_container = rootView.findViewById(R.id.vg_progress_container);
        View tv_progress = rootView.findViewById(R.id.tv_progress);
        View pb_progress = rootView.findViewById(R.id.pb_progress);
        // vg_container is fetched only to attach the listener; it is not stored on the item.
        View vg_container = rootView.findViewById(R.id.vg_container);

        if (iv_typeface_name != null) {
            item.iv_typeface_name = forceCastView(iv_typeface_name);
        }

        if (tv_download != null) {
            item.tv_download = forceCastView(tv_download);
        }

        if (vg_progress_container != null) {
            item.vg_progress_container = forceCastView(vg_progress_container);
        }

        if (tv_progress != null) {
            item.tv_progress = forceCastView(tv_progress);
        }

        if (pb_progress != null) {
            item.pb_progress = forceCastView(pb_progress);
        }


        // The download text and the container are the two ids TypefaceListAdapterItem.onViewClick
        // switches on. A listener on any other view would reach it but match no case.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                item.onViewClick(v);
            }
        };

        if (tv_download != null) {
            tv_download.setOnClickListener(clickListener);
        }

        if (vg_container != null) {
            vg_container.setOnClickListener(clickListener);
        }
    }
}
