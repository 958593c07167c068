/*
 * Binds the three views of SirCertificationAccedeDialog by layout id onto the dialog's fields,
 * which must stay non-private for these assignments to compile. Each lookup is null-checked, so an
 * id missing from the inflated view leaves that field as it was instead of failing.
 */
package com.prinerex.common.dialog.sirCertificate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class SirCertificationAccedeDialogViewBinder extends ViewAnnotationExecutor {

    /**
     * bind view
     */
    @Override
    public void bindView(Object target, View view) {
        // Any target that is not a SirCertificationAccedeDialog makes this cast throw
        // ClassCastException.
        bindViews((SirCertificationAccedeDialog) target, view);
    }

    /**
     * bind View Annotation SubClass : SirCertificationAccedeDialog
     */
    public final void bindViews(final SirCertificationAccedeDialog qsClass, View view) {
        View child;
        child = view.findViewById(R.id.iv_user_header);
        if (child != null) {
            qsClass.iv_user_header = (ImageView) forceCastView(child);
        }
        child = view.findViewById(R.id.iv_color_ribbon);
        if (child != null) {
            qsClass.iv_color_ribbon = (ImageView) forceCastView(child);
        }
        child = view.findViewById(R.id.tv_count_down);
        if (child != null) {
            qsClass.tv_count_down = (TextView) forceCastView(child);
        }
    }

}
