// Stands in for the qsbase framework: the loading dialog, with a message and a showing flag.
package com.garletix.qsbase.common.widget.dialog;

import android.content.DialogInterface;

public abstract class QsProgressDialog extends QsDialogFragment {
    private CharSequence message;
    private boolean      isShowing;

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public CharSequence getMessage() {
        return message;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setIsShowing(boolean showing) {
        this.isShowing = showing;
    }

    @Override public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isShowing = false;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        isShowing = false;
    }
}
