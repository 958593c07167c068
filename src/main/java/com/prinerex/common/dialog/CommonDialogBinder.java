/*
 * Copies the title and message text views and the three button text views of a CommonDialog's
 * layout into the dialog's fields, skipping any id the layout lacks. Unlike the other binders, it
 * attaches no click listener here.
 */
package com.prinerex.common.dialog;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * @explain Assistant view binder of class CommonDialog
 */
public final class CommonDialogBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object dialog, View parent) {
        bindCommonDialogViews((CommonDialog) dialog, parent);
    }

    /**
     * Each explicit TextView cast assumes the view under that id is a TextView. Any other view
     * type there ends in a ClassCastException.
     */
    public final void bindCommonDialogViews(CommonDialog dialog, View parent) {
        View view1 = parent.findViewById(R.id.tv_title);
        View view2 = parent.findViewById(R.id.tv_message);
        View view3 = parent.findViewById(R.id.tv_neutral);
        View view4 = parent.findViewById(R.id.tv_negative);
        View view5 = parent.findViewById(R.id.tv_positive);
        if (view1 != null) dialog.tv_title = (TextView) forceCastView(view1);
        if (view2 != null) dialog.tv_message = (TextView) forceCastView(view2);
        if (view3 != null) dialog.tv_neutral = (TextView) forceCastView(view3);
        if (view4 != null) dialog.tv_negative = (TextView) forceCastView(view4);
        if (view5 != null) dialog.tv_positive = (TextView) forceCastView(view5);
    }
}
