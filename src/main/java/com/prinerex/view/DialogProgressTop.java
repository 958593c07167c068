/*
 * A Dialog subclass whose setProgress and getProgress forward to a RoundProgressBar held in a
 * static field that all instances share. Both constructors defer to Dialog and then run an empty
 * init.
 */
package com.prinerex.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class DialogProgressTop extends Dialog {

    private static LinearLayout mLayoutMain;
    private static RoundProgressBar mProgressBar;

    public DialogProgressTop(Context context) {
        super(context);
        init();
    }

    public DialogProgressTop(Context context, int theme) {
        super(context, theme);
        init();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    //设置进度值
    public void setProgress(int cNum) {

        // Passes the value through unchanged.
        mProgressBar.setProgress(cNum);
    }

    public int getProgress() {
        return mProgressBar.getProgress();
    }

    private void init() {

    }
}
