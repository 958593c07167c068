/*
 * Stores the tv_message and cpb_progress views of an inflated VideoGenerateProgressDialog layout
 * in dialog fields; no click listeners are set.
 */
package com.prinerex.common.dialog;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Binds the views of {@link VideoGenerateProgressDialog}.
 */
public final class VideoGenerateProgressDialogViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object host, View view) {
        bindViews((com.prinerex.common.dialog.VideoGenerateProgressDialog) host, view);
    }

    public final void bindViews(final com.prinerex.common.dialog.VideoGenerateProgressDialog dialog, View view) {
        View messageView = view.findViewById(R.id.tv_message);
        View cpbProgressView = view.findViewById(R.id.cpb_progress);

        if (messageView != null) {
            // The field is named message, not tv_message, so renaming either side must keep this
            // pairing.
            dialog.message = forceCastView(messageView);
        }
        // A layout without cpb_progress leaves that field at its previous value.
        if (cpbProgressView != null) {
            dialog.cpb_progress = forceCastView(cpbProgressView);
        }
    }
}
