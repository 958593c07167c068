/*
 * Binds one view, the text view under the platform id android.R.id.message, into
 * CommonProgressDialogNoDimAmout.message. If the layout has no such id, the field keeps its
 * earlier value.
 */
package com.prinerex.common.dialog;

import android.view.View;
import android.widget.TextView;

import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * @explain Assistant view binder of class CommonProgressDialogNoDimAmout
 */
public final class CommonProgressDialogNoDimBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object dialog, View parent) {
        bindProgressMessageView((CommonProgressDialogNoDimAmout) dialog, parent);
    }

    public final void bindProgressMessageView(CommonProgressDialogNoDimAmout dialog, View parent) {
        View view1 = parent.findViewById(android.R.id.message);
        if (view1 != null) dialog.message = (TextView) forceCastView(view1);
    }
}
