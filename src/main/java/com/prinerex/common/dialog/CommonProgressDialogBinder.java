/*
 * Binds a CommonProgressDialog by storing its content group and the message text view, found under
 * the platform id android.R.id.message. Clicks on the outer container are sent to the dialog's
 * onViewClick.
 */
package com.prinerex.common.dialog;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * @explain Assistant view binder of class CommonProgressDialog
 */
public final class CommonProgressDialogBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object dialog, View parent) {
        bindCommonProgressViews((CommonProgressDialog) dialog, parent);
    }

    public final void bindCommonProgressViews(final CommonProgressDialog dialog, View parent) {
        View view1 = parent.findViewById(R.id.vg_content);
        View view2 = parent.findViewById(android.R.id.message);
        View view3 = parent.findViewById(R.id.vg_container);
        if (view1 != null) dialog.vg_content = forceCastView(view1);
        if (view2 != null) dialog.message = (TextView) forceCastView(view2);

        // vg_container serves only as a click target, so no dialog field receives it.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.onViewClick(v);
            }
        };
        if (view3 != null) view3.setOnClickListener(listener);
    }
}
