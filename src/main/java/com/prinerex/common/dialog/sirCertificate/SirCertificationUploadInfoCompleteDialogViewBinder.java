/*
 * Wires the tv_complete view in the layout of SirCertificationUploadInfoCompleteDialog to the
 * dialog's onViewClick, which dismisses the dialog and notifies its listener. If the id is absent
 * from the inflated view, no click handler is attached.
 */
package com.prinerex.common.dialog.sirCertificate;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class SirCertificationUploadInfoCompleteDialogViewBinder extends ViewAnnotationExecutor {

    /**
     * bind view
     */
    @Override
    public void bindView(Object target, View view) {
        bindViews((SirCertificationUploadInfoCompleteDialog) target, view);
    }

    /**
     * bind View Annotation SubClass : SirCertificationUploadInfoCompleteDialog
     */
    public final void bindViews(final SirCertificationUploadInfoCompleteDialog qsClass, View view) {
        View child;
        child = view.findViewById(R.id.tv_complete);
        if (child != null) {
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view is passed through to the dialog unchanged.
                    qsClass.onViewClick(v);
                }
            });
        }
    }

}
