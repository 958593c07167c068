/*
 * Fills the single video_view field of OpenVideoFullScreenActivity from its layout; no bundle
 * binding or click routing is done here.
 */
package com.prinerex.openvideo;

import android.view.View;

import com.prinerex.R;
import com.prinerex.common.widget.video.AliVideoView;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenVideoFullScreenBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object obj, View view) {
        bindFullScreenViews((OpenVideoFullScreenActivity) obj, view);
    }

    public final void bindFullScreenViews(OpenVideoFullScreenActivity openVideoFullScreenActivity, View view) {
        View videoView = view.findViewById(R.id.video_view);
        // If the layout lacks video_view, the field is left untouched.
        if (videoView != null) {
            openVideoFullScreenActivity.video_view = (AliVideoView) forceCastView(videoView);
        }
    }
}
