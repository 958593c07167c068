/*
 * Forwards clicks on tv_share and iv_close of an inflated VideoShareTipsDialog layout to the
 * dialog's onViewClick; neither view is stored.
 */
package com.prinerex.common.dialog;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Binds the click handlers of {@link VideoShareTipsDialog}.
 */
public final class VideoShareTipsDialogViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object host, View view) {
        bindViews((com.prinerex.common.dialog.VideoShareTipsDialog) host, view);
    }

    public final void bindViews(final com.prinerex.common.dialog.VideoShareTipsDialog dialog, View view) {
        View tvShareView = view.findViewById(R.id.tv_share);
        View ivCloseView = view.findViewById(R.id.iv_close);

        // Both views share one listener, so onViewClick receives the tapped view and must tell
        // tv_share from iv_close by it.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.onViewClick(v);
            }
        };
        if (tvShareView != null) {
            tvShareView.setOnClickListener(listener);
        }
        // Each view is wired on its own, so a layout lacking one still gets a listener on the
        // other.
        if (ivCloseView != null) {
            ivCloseView.setOnClickListener(listener);
        }
    }
}
