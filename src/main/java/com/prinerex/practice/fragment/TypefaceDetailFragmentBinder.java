/*
 * Attaches TypefaceDetailFragment to its layout: bindView casts the target and calls bindViews,
 * which stores the style, source, completion count, download count and download views plus the
 * item container in the fragment, then makes the download view clickable through a listener that
 * forwards to onViewClick.
 */
package com.prinerex.practice.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/* Binds the views and click listeners of TypefaceDetailFragment. */
public final class TypefaceDetailFragmentBinder extends ViewAnnotationExecutor {

    /**
     * The view must be the fragment's inflated root; any id missing from it is skipped.
     */
    public final void bindViews(final TypefaceDetailFragment typefaceDetailFragment, View view) {
        android.view.View tvStyle = view.findViewById(R.id.tv_style);
        android.view.View tvFrom = view.findViewById(R.id.tv_from);
        android.view.View tvCompleteCount = view.findViewById(R.id.tv_complete_count);
        android.view.View tvDownloadCount = view.findViewById(R.id.tv_download_count);
        android.view.View tvDownload = view.findViewById(R.id.tv_download);
        android.view.View vgItemContainer = view.findViewById(R.id.vg_item_container);
        if (tvStyle != null) {
            typefaceDetailFragment.tv_style = (TextView) forceCastView(tvStyle);
        }
        if (tvFrom != null) {
            typefaceDetailFragment.tv_from = (TextView) forceCastView(tvFrom);
        }
        if (tvCompleteCount != null) {
            typefaceDetailFragment.tv_complete_count = (TextView) forceCastView(tvCompleteCount);
        }
        if (tvDownloadCount != null) {
            typefaceDetailFragment.tv_download_count = (TextView) forceCastView(tvDownloadCount);
        }
        // tv_download is the only view both stored and clickable, so the fragment holds it in a
        // field and also receives its clicks.
        if (tvDownload != null) {
            typefaceDetailFragment.tv_download = (TextView) forceCastView(tvDownload);
        }
        if (vgItemContainer != null) {
            typefaceDetailFragment.vg_item_container = (ViewGroup) forceCastView(vgItemContainer);
        }
        // The listener is created even when tv_download is absent; in that case it is never
        // registered.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typefaceDetailFragment.onViewClick(view);
            }
        };
        if (tvDownload != null) {
            tvDownload.setOnClickListener(clickListener);
        }
    }

    /**
     * Untyped entry point; any other target class fails at the cast.
     */
    @Override
    public void bindView(Object obj, View view) {
        bindViews((TypefaceDetailFragment) obj, view);
    }
}
