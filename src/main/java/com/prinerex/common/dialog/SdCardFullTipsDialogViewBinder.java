/*
 * Forwards clicks on the iv_close view of an inflated SdCardFullTipsDialog layout to the dialog's
 * onViewClick; nothing is stored in fields.
 */
package com.prinerex.common.dialog;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Binds the click handlers of {@link SdCardFullTipsDialog}.
 */
public final class SdCardFullTipsDialogViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object host, View view) {
        bindViews((com.prinerex.common.dialog.SdCardFullTipsDialog) host, view);
    }

    public final void bindViews(final com.prinerex.common.dialog.SdCardFullTipsDialog dialog, View view) {
        View ivCloseView = view.findViewById(R.id.iv_close);

        // android.view.View.OnClickListener is the same type as the imported View.OnClickListener.
        android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.onViewClick(v);
            }
        };
        // Without iv_close in the layout no listener is set and no exception is thrown.
        if (ivCloseView != null) {
            ivCloseView.setOnClickListener(listener);
        }
    }
}
