/*
 * Offers a choice between camera and album. A click on either dismisses the dialog first, then
 * reports 0 for camera or 1 for album to the listener; other clicks only reach the base handler.
 */
package com.prinerex.common.dialog;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;

public class PicPickDialog extends QsDialogFragment {
    private SimpleClickListener mListener;

    @Override protected int getDialogTheme() {
        return R.style.FW_Dialog;
    }

    @Override protected int layoutId() {
        return R.layout.progress_pic_pickdlg;
    }

    @Override protected void initData() {

    }

    /**
     * The listener is optional; with none set, a click still dismisses.
     */
    @Override public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.tv_camera:
                dismissAllowingStateLoss();
                if (mListener != null) mListener.onItemClick(0);
                break;
            case R.id.tv_album:
                dismissAllowingStateLoss();
                if (mListener != null) mListener.onItemClick(1);
                break;
            default:
                break;
        }
    }

    /**
     * The listener is read at click time, so it may be set after the dialog is shown.
     */
    public void setButtonClickListener(SimpleClickListener listener) {
        mListener = listener;
    }
}
