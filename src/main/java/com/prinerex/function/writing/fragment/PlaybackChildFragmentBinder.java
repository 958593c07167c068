/*
 * Copies three views from a root view into a PlaybackChildFragment: the video content container as
 * a RelativeLayout, the demonstration path as a DemoPath, and the background image. Each is
 * assigned only if its id is found.
 */
package com.prinerex.function.writing.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinerex.R;
import com.prinerex.view.DemoPath;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class PlaybackChildFragmentBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object target, View sourceView) {
        bindViews((PlaybackChildFragment) target, sourceView);
    }

    /**
     * The target is not final here, since no listener captures it. A wrong widget type at any id
     * throws ClassCastException, while a missing id leaves that field untouched.
     */
    public final void bindViews(PlaybackChildFragment target, View sourceView) {
        View view1 = sourceView.findViewById(R.id.writing_demopath_content_video);
        View view2 = sourceView.findViewById(R.id.writing_demopath_video);
        View view3 = sourceView.findViewById(R.id.img_demopath_bg);
        if (view1 != null)
            target.writing_demopath_content_video = (RelativeLayout) forceCastView(view1);
        if (view2 != null) target.writing_demopath_video = (DemoPath) forceCastView(view2);
        if (view3 != null) target.img_demopath_bg = (ImageView) forceCastView(view3);
    }
}
