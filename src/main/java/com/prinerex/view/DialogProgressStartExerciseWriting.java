/*
 * A Dialog subclass whose setProgress and getProgress go straight to a ProgressBar held in a
 * static field, so every instance shares that one bar. Both constructors defer to Dialog and run
 * an empty init.
 */
package com.prinerex.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

@SuppressLint("NewApi")
public class DialogProgressStartExerciseWriting extends Dialog {

    public interface DialogProgressListener {

        void onCanceledByBack();

    }

    private static LinearLayout mLayoutMain;
    private static ProgressBar mProgressBar;

    public DialogProgressStartExerciseWriting(Context context) {
        super(context);
        init();
    }

    public DialogProgressStartExerciseWriting(Context context, int theme) {
        super(context, theme);
        init();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    //设置进度值
    public void setProgress(int cNum) {

        // Writes the value straight through, with no clamping or animation gating.
        mProgressBar.setProgress(cNum);
    }

    public int getProgress() {
        return mProgressBar.getProgress();
    }

    private void init() {

    }
}
