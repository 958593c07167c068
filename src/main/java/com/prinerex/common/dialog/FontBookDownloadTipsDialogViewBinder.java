/*
 * Attaches a click listener to the view_i_know view of an inflated FontBookDownloadTipsDialog
 * layout, forwarding each click to the dialog's onViewClick; no view is stored in a field.
 */
package com.prinerex.common.dialog;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Binds the click handlers of {@link FontBookDownloadTipsDialog}.
 */
public final class FontBookDownloadTipsDialogViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object host, View view) {
        bindViews((com.prinerex.common.dialog.FontBookDownloadTipsDialog) host, view);
    }

    public final void bindViews(final com.prinerex.common.dialog.FontBookDownloadTipsDialog dialog, View view) {
        View viewIKnowView = view.findViewById(R.id.view_i_know);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.onViewClick(v);
            }
        };
        // If the layout has no view with this id, no listener is set and clicks go nowhere,
        // without an exception.
        if (viewIKnowView != null) {
            viewIKnowView.setOnClickListener(listener);
        }
    }
}
