/*
 * Forwards clicks on the iv_i_know view of an inflated HiddenFunctionTipDialog layout to the
 * dialog's onViewClick, after bindView casts the untyped host to that dialog type.
 */
package com.prinerex.common.dialog;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Binds the click handlers of {@link HiddenFunctionTipDialog}.
 */
public final class HiddenFunctionTipDialogViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object host, View view) {
        bindViews((com.prinerex.common.dialog.HiddenFunctionTipDialog) host, view);
    }

    public final void bindViews(final com.prinerex.common.dialog.HiddenFunctionTipDialog dialog, View view) {
        View ivIKnowView = view.findViewById(R.id.iv_i_know);

        // The listener captures the final dialog parameter, so it keeps calling the host it was
        // bound to.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.onViewClick(v);
            }
        };
        if (ivIKnowView != null) {
            ivIKnowView.setOnClickListener(listener);
        }
    }
}
