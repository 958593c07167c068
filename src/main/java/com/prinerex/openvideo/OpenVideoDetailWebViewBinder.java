/*
 * Does the same wiring for OpenVideoDetailWebViewActivity: bindBundle copies the class id extra,
 * and bindView stores the close icon, share icon and web view in the activity's fields, then
 * routes clicks on close and share to its onViewClick. Ids absent from the layout are skipped.
 */
package com.prinerex.openvideo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prinerex.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenVideoDetailWebViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindBundle(Object obj, Bundle bundle) {
        bindWebBundle((OpenVideoDetailWebViewActivity) obj, bundle);
    }

    @Override
    public void bindView(Object obj, View view) {
        bindWebViews((OpenVideoDetailWebViewActivity) obj, view);
    }

    public final void bindWebBundle(final OpenVideoDetailWebViewActivity openVideoDetailWebViewActivity, Bundle bundle) {
        // Same key as the native detail screen's binder; a missing key or null value leaves
        // classId unchanged.
        Object obj = bundle.get("bk_open_video_class_id");
        if (obj != null) {
            openVideoDetailWebViewActivity.classId = (String) forceCastObject(obj);
        }
    }

    public final void bindWebViews(final OpenVideoDetailWebViewActivity openVideoDetailWebViewActivity, View view) {
        View closeView = view.findViewById(R.id.iv_close);
        View shareView = view.findViewById(R.id.iv_share);
        View webView = view.findViewById(R.id.web_view);
        if (closeView != null) {
            openVideoDetailWebViewActivity.iv_close = (ImageView) forceCastView(closeView);
        }
        if (shareView != null) {
            openVideoDetailWebViewActivity.iv_share = (ImageView) forceCastView(shareView);
        }
        if (webView != null) {
            // web_view is only assigned; it receives no click listener.
            openVideoDetailWebViewActivity.web_view = (BridgeWebView) forceCastView(webView);
        }
        // Shared by share and close; the activity tells them apart by view id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openVideoDetailWebViewActivity.onViewClick(view);
            }
        };
        if (shareView != null) {
            shareView.setOnClickListener(clickListener);
        }
        if (closeView != null) {
            closeView.setOnClickListener(clickListener);
        }
    }
}
