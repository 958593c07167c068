/*
 * A loading dialog whose window fills the screen height minus the status bar and does not dim what
 * lies behind it. It shows any stored message, and when it is cancelable a tap anywhere on its
 * root view dismisses it.
 */
package com.prinerex.common.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.utils.DisplayUtils;
import com.garletix.qsbase.common.widget.dialog.QsProgressDialog;

/**
 * 加载中对话框
 */
public class CommonProgressDialogNoDimAmout extends QsProgressDialog {
    TextView message;

    /**
     * Stores the text in the superclass and also updates the view when it already exists; initData
     * shows the stored text otherwise.
     */
    @Override public void setMessage(CharSequence msg) {
        super.setMessage(msg);
        if (message != null) {
            message.setText(msg);
        }
    }

    @Override protected void initData() {
        Window window = getDialog().getWindow();
        if (window != null) {
            // For example, a 1920 px screen with a 60 px status bar gives a 1860 px window. A
            // result of 0 falls back to MATCH_PARENT.
            int height = DisplayUtils.getScreenHeight() - DisplayUtils.getStatusBarHeight();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : height);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.dimAmount = 0f; // 背景不变暗
            window.setAttributes(attributes);
        }
        if (!TextUtils.isEmpty(getMessage())) {
            message.setText(getMessage());
        }
        // Cancelability is read once here, so changing it after initData neither adds nor removes
        // the tap-to-dismiss handler.
        if (isCancelable() && getView() != null) {
            getView().setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    @Override protected int getDialogTheme() {
        return R.style.FW_Dialog_NoDim;
    }

    @Override protected int layoutId() {
        return R.layout.progress_custom;
    }
}
