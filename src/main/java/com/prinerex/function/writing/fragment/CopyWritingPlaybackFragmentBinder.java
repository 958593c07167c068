/*
 * Binds a CopyWritingPlaybackFragment to its layout. Four views found by id are assigned to
 * fragment fields with casts. The previous and next arrow views share one click listener, which
 * hands the clicked view to the fragment's onViewClick.
 */
package com.prinerex.function.writing.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinerex.R;
import com.prinerex.view.ReplaySpeedPicker;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class CopyWritingPlaybackFragmentBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object target, View sourceView) {
        bindViews((CopyWritingPlaybackFragment) target, sourceView);
    }

    public final void bindViews(final CopyWritingPlaybackFragment target, View sourceView) {
        View view1 = sourceView.findViewById(R.id.speedpicker_replay);
        View view2 = sourceView.findViewById(R.id.writing_char_bg);
        View view3 = sourceView.findViewById(R.id.writing_bg_blur);
        View view4 = sourceView.findViewById(R.id.layout_replay_tab);
        View view5 = sourceView.findViewById(R.id.iv_previous);
        View view6 = sourceView.findViewById(R.id.iv_next);

        if (view1 != null)
            target.speedpicker_replay = (ReplaySpeedPicker) forceCastView(view1);
        if (view2 != null) target.writing_char_bg = (ImageView) forceCastView(view2);
        if (view3 != null) target.writing_bg_blur = (ImageView) forceCastView(view3);
        if (view4 != null)
            target.layout_replay_tab = (LinearLayout) forceCastView(view4);

        // One listener serves both arrows, so onViewClick must tell them apart from the view it
        // receives. The target parameter is final so that this anonymous class can capture it.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.onViewClick(view);
            }
        };

        // Only arrows present in the layout get the listener; a missing one is skipped without
        // error.
        if (view5 != null) {
            view5.setOnClickListener(listener);
        }
        if (view6 != null) {
            view6.setOnClickListener(listener);
        }
    }
}
