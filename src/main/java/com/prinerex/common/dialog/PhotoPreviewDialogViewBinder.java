/*
 * Stores four views of an inflated PhotoPreviewDialog layout in same-named fields and makes
 * tv_save clickable, forwarding its clicks to the dialog's onViewClick. bindView casts the untyped
 * host before delegating to bindViews.
 */
package com.prinerex.common.dialog;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Binds the views and click handlers of {@link PhotoPreviewDialog}.
 */
public final class PhotoPreviewDialogViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object host, View view) {
        bindViews((com.prinerex.common.dialog.PhotoPreviewDialog) host, view);
    }

    public final void bindViews(final com.prinerex.common.dialog.PhotoPreviewDialog dialog, View view) {
        // Views are looked up in the given view's hierarchy; findViewById returns null for an id
        // it lacks.
        View pvContentView = view.findViewById(R.id.pv_content);
        View tvTitleView = view.findViewById(R.id.tv_title);
        View tvDescView = view.findViewById(R.id.tv_desc);
        View tvSaveView = view.findViewById(R.id.tv_save);

        if (pvContentView != null) {
            dialog.pv_content = forceCastView(pvContentView);
        }
        if (tvTitleView != null) {
            dialog.tv_title = forceCastView(tvTitleView);
        }
        if (tvDescView != null) {
            dialog.tv_desc = forceCastView(tvDescView);
        }
        // tv_save is both kept in a field and wired for clicks below; both steps are skipped
        // together when the id is absent.
        if (tvSaveView != null) {
            dialog.tv_save = forceCastView(tvSaveView);
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.onViewClick(v);
            }
        };
        if (tvSaveView != null) {
            tvSaveView.setOnClickListener(listener);
        }
    }
}
