/*
 * Routes clicks on the tv_camera and tv_album views of an inflated PicPickDialog layout to the
 * dialog's onViewClick; neither view is stored in a field.
 */
package com.prinerex.common.dialog;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Binds the click handlers of {@link PicPickDialog}.
 */
public final class PicPickDialogViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object host, View view) {
        // A host of the wrong type fails here with ClassCastException.
        bindViews((com.prinerex.common.dialog.PicPickDialog) host, view);
    }

    public final void bindViews(final com.prinerex.common.dialog.PicPickDialog dialog, View view) {
        View tvCameraView = view.findViewById(R.id.tv_camera);
        View tvAlbumView = view.findViewById(R.id.tv_album);

        // Both views share this listener, so onViewClick has to decide from the passed view which
        // of the two was tapped.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.onViewClick(v);
            }
        };
        if (tvCameraView != null) {
            tvCameraView.setOnClickListener(listener);
        }
        if (tvAlbumView != null) {
            tvAlbumView.setOnClickListener(listener);
        }
    }
}
