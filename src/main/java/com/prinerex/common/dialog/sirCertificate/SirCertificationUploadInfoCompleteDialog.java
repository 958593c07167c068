/*
 * Non-cancelable confirmation dialog whose single button dismisses it and then reports the click
 * to an optional SimpleClickListener. SirCertificationUploadInfoCompleteDialogViewBinder routes
 * the tv_complete click to onViewClick.
 */
package com.prinerex.common.dialog.sirCertificate;

import android.view.View;

import com.prinerex.R;
import com.prinerex.common.dialog.SimpleClickListener;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;

public class SirCertificationUploadInfoCompleteDialog extends QsDialogFragment {


    @Override
    protected int layoutId() {
        return R.layout.dialog_sir_certification_upload_info_complete;
    }

    @Override
    protected int getDialogTheme() {
        return R.style.FW_Dialog;
    }

    @Override
    protected void initData() {
        setCancelable(false);
    }

    /**
     * Optional; when it is null, a click still dismisses the dialog.
     */
    private SimpleClickListener mListener;

    public void setOnButtonClickListener(SimpleClickListener listener) {
        this.mListener = listener;
    }


    /**
     * 确认按钮
     *
     * @param view
     */
    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        // Dismisses before notifying the listener, and always passes 0 because only tv_complete is
        // wired to this method.
        dismissAllowingStateLoss();
        if (mListener != null) {
            mListener.onItemClick(0);
        }
    }

}
