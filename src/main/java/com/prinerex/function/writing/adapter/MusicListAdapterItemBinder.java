/*
 * Fills MusicListAdapterItem's view fields from an inflated row view and wires its click handling.
 * bindView casts the target and delegates to bindViews. bindViews looks up each id, assigns only
 * the views it finds, and routes clicks on the progress container to the item's onViewClick.
 */
package com.prinerex.function.writing.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Binds the views and click listener of {@link MusicListAdapterItem}.
 */
public final class MusicListAdapterItemBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(final Object target, View source) {
        bindViews((MusicListAdapterItem) target, source);
    }

    @SuppressWarnings("all")
    public final void bindViews(final MusicListAdapterItem target, View source) {
        View tv_name = source.findViewById(R.id.tv_name);
        View tv_button = source.findViewById(R.id.tv_button);
        View tv_progress = source.findViewById(R.id.tv_progress);
        View vg_progress = source.findViewById(R.id.vg_progress);
        View pb_progress = source.findViewById(R.id.pb_progress);
        View vg_progress_container = source.findViewById(R.id.vg_progress_container);

        // An id missing from the layout leaves the matching field unassigned rather than failing
        // here.
        if (tv_name != null) {
            target.tv_name = (TextView) forceCastView(tv_name);
        }
        if (tv_button != null) {
            target.tv_button = (TextView) forceCastView(tv_button);
        }
        if (tv_progress != null) {
            target.tv_progress = (TextView) forceCastView(tv_progress);
        }
        if (vg_progress != null) {
            target.vg_progress = (ViewGroup) forceCastView(vg_progress);
        }
        if (pb_progress != null) {
            target.pb_progress = (ProgressBar) forceCastView(pb_progress);
        }
        // The progress container has no field on the item and is used only as this click target,
        // so a tap on it reaches onViewClick with the row position set as its tag.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.onViewClick(view);
            }
        };

        if (vg_progress_container != null) {
            vg_progress_container.setOnClickListener(onClickListener);
        }
    }
}
