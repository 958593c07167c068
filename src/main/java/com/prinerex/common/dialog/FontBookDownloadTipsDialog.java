/*
 * Shows a static tips layout in the shared dialog theme; any click routed to onViewClick first
 * runs the base handling and then dismisses the dialog.
 */
package com.prinerex.common.dialog;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;

public class FontBookDownloadTipsDialog extends QsDialogFragment {
    @Override protected int layoutId() {
        return R.layout.dialog_font_book_download_tips;
    }

    @Override protected int getDialogTheme() {
        return R.style.FW_Dialog;
    }

    @Override protected void initData() {

    }

    @Override public void onViewClick(View v) {
        super.onViewClick(v);
        dismissAllowingStateLoss();
    }
}
