/*
 * Non-cancelable tip dialog with a share action and a close icon. Share dismisses the dialog and
 * then reports position 0 to the listener given to setButtonClickListener. Close only dismisses,
 * without notifying that listener.
 */
package com.prinerex.common.dialog;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;

/**
 * 功能：视频分享过程中的提示
 */
public class VideoShareTipsDialog extends QsDialogFragment {
    private SimpleClickListener mListener;

    @Override protected int getDialogTheme() {
        return R.style.FW_Dialog;
    }

    @Override protected int layoutId() {
        return R.layout.progress_video_share_tips;
    }

    @Override protected void initData() {
        // With setCancelable(false), back presses and outside taps do not close the dialog.
        setCancelable(false);

    }

    public void setButtonClickListener(SimpleClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.tv_share:
                // Dismisses first, so the listener runs with the dialog already leaving.
                dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onItemClick(0);
                }
                break;
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
        }
    }



}
