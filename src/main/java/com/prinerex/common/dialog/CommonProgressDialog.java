/*
 * A loading dialog with a message line. Its content group is made visible only after 300 ms, so
 * the content of a load that ends sooner is not seen. A click dismisses it only when it is
 * cancelable.
 */
package com.prinerex.common.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.widget.dialog.QsProgressDialog;

/**
 * 加载中对话框
 */
public class CommonProgressDialog extends QsProgressDialog {
    TextView message;
    View     vg_content;

    /**
     * The message is stored in the superclass and pushed to the view if the view already exists;
     * initData applies the stored text when the view is created later.
     */
    @Override public void setMessage(CharSequence msg) {
        super.setMessage(msg);
        if (message != null) {
            message.setText(msg);
        }
    }

    @Override protected int getDialogTheme() {
        return R.style.FW_Dialog_NoDim;
    }

    @Override protected int layoutId() {
        return R.layout.progress_custom;
    }

    @Override protected void initData() {
        if (!TextUtils.isEmpty(getMessage())) {
            message.setText(getMessage());
        }
    }

    @Override public void onViewClick(View v) {
        if (isCancelable()) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // vg_content must already be bound by super.onCreateView, otherwise this call throws. The
        // null check inside run covers the view reference having become null during the delay.
        vg_content.postDelayed(new Runnable() {
            @Override public void run() {
                if (vg_content != null) {
                    vg_content.setVisibility(View.VISIBLE);
                }
            }
        }, 300);
        return view;
    }
}
