/*
 * Progress dialog with a message text and a circular progress bar. A message set before binding is
 * kept by the base class and applied in initData. setMessage also updates the bound view directly.
 */
package com.prinerex.common.dialog;

import android.text.TextUtils;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.widget.CircleProgressBar;
import com.garletix.qsbase.common.widget.dialog.QsProgressDialog;

/**
 * Description :视频生成的进度条
 */
public class VideoGenerateProgressDialog extends QsProgressDialog {

    TextView         message;
    CircleProgressBar cpb_progress;

    @Override protected int getDialogTheme() {
        return R.style.FW_Dialog;
    }

    @Override protected int layoutId() {
        return R.layout.progress_generate_video;
    }

    @Override protected void initData() {
        if (!TextUtils.isEmpty(getMessage())) {
            message.setText(getMessage());
        }
    }

    @Override public void setMessage(CharSequence message) {
        super.setMessage(message);
        if (this.message != null) this.message.setText(message);
    }


    /**
     * A value set before cpb_progress is bound is dropped rather than stored, so it never appears.
     */
    public void setProgress(int progress) {
        if (cpb_progress != null) {
            cpb_progress.setProgress(progress);
        }
    }

}
