/*
 * Fills a VideoPlayingDialog from two sources: bindView stores seven views of its inflated layout
 * and routes clicks on four to onViewClick, and bindBundle copies three arguments into mUrl, mId
 * and mPath. The two entry points are independent, so either may run without the other, and each
 * casts the untyped host first. iv_display and iv_replay are both stored and clickable, while
 * vg_container and iv_close are clickable only.
 */
package com.prinerex.common.dialog;

import android.os.Bundle;
import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Binds the views, click handlers and bundle arguments of {@link VideoPlayingDialog}.
 */
public final class VideoPlayingDialogViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindBundle(Object host, Bundle bundle) {
        bindArguments((com.prinerex.common.dialog.VideoPlayingDialog) host, bundle);
    }

    @Override
    public void bindView(Object host, View view) {
        bindViews((com.prinerex.common.dialog.VideoPlayingDialog) host, view);
    }

    /**
     * All nine lookups finish before any field or listener is touched; each later step is skipped
     * when its view is missing.
     */
    public final void bindViews(final com.prinerex.common.dialog.VideoPlayingDialog dialog, View view) {
        View videoReLookView = view.findViewById(R.id.video_re_look);
        View pbLoadingView = view.findViewById(R.id.pb_loading);
        View vgControlView = view.findViewById(R.id.vg_control);
        View ivDisplayView = view.findViewById(R.id.iv_display);
        View sbProgressView = view.findViewById(R.id.sb_progress);
        View tvProgressView = view.findViewById(R.id.tv_progress);
        View ivReplayView = view.findViewById(R.id.iv_replay);
        View vgContainerView = view.findViewById(R.id.vg_container);
        View ivCloseView = view.findViewById(R.id.iv_close);

        if (videoReLookView != null) {
            dialog.video_re_look = forceCastView(videoReLookView);
        }
        if (pbLoadingView != null) {
            dialog.pb_loading = forceCastView(pbLoadingView);
        }
        if (vgControlView != null) {
            dialog.vg_control = forceCastView(vgControlView);
        }
        if (ivDisplayView != null) {
            dialog.iv_display = forceCastView(ivDisplayView);
        }
        if (sbProgressView != null) {
            dialog.sb_progress = forceCastView(sbProgressView);
        }
        if (tvProgressView != null) {
            dialog.tv_progress = forceCastView(tvProgressView);
        }
        if (ivReplayView != null) {
            dialog.iv_replay = forceCastView(ivReplayView);
        }
        // One listener covers all four clickable views, so onViewClick must identify the tapped
        // view itself.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.onViewClick(v);
            }
        };
        if (vgContainerView != null) {
            vgContainerView.setOnClickListener(listener);
        }
        if (ivCloseView != null) {
            ivCloseView.setOnClickListener(listener);
        }
        if (ivDisplayView != null) {
            ivDisplayView.setOnClickListener(listener);
        }
        if (ivReplayView != null) {
            ivReplayView.setOnClickListener(listener);
        }
    }

    /**
     * bundle must not be null, since get is called on it without a check.
     */
    public final void bindArguments(final com.prinerex.common.dialog.VideoPlayingDialog dialog, Bundle bundle) {
        // A missing key and a key mapped to null both leave mUrl unchanged, so an earlier value
        // survives.
        Object mUrlObject = bundle.get("bk_download_url");
        if (mUrlObject != null) {
            dialog.mUrl = forceCastObject(mUrlObject);
        }
        // mId and mPath follow the same rule: only present, non-null values overwrite the field.
        Object mIdObject = bundle.get("bk_download_id");
        if (mIdObject != null) {
            dialog.mId = forceCastObject(mIdObject);
        }
        Object mPathObject = bundle.get("bk_download_path");
        if (mPathObject != null) {
            dialog.mPath = forceCastObject(mPathObject);
        }
    }
}
