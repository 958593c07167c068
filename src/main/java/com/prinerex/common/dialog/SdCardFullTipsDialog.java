/*
 * Tip dialog built from a fixed layout. Its only action of its own is dismissing when iv_close is
 * clicked.
 */
package com.prinerex.common.dialog;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.widget.dialog.QsProgressDialog;

/**
 * 功能：（sd内存卡满了）
 */
public class SdCardFullTipsDialog extends QsProgressDialog {

    @Override protected int layoutId() {
        return R.layout.dialog_sd_card_full_tips;
    }

    @Override protected void initData() {
    }

    @Override protected int getDialogTheme() {
        return R.style.FW_Dialog;
    }

    /**
     * super runs first so the base progress dialog's click handling is kept.
     */
    @Override public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
        }
    }
}
