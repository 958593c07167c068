/*
 * A full-screen progress dialog that DialogProgressBuilder assembles: it sizes the layout to the
 * screen, wires a close icon, optionally intercepts the back key and picks one of three tips at
 * random. showAnim starts a thread that posts steps 0..29 to a Handler about every 100 ms; the
 * handler advances the bar while mIsAnimOK is false and sets the flag on step 29. After that, real
 * progress is shown only above 30, unless setProgress(c, true) forces a value.
 */
package com.prinerex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.utils.DisplayUtils;

import java.util.Random;

public class DialogProgress extends Dialog {

    /**
     * Built in init with the default Handler constructor, so it binds to the constructing thread's
     * Looper and the bar updates run there. The dialog must therefore be created on a Looper
     * thread such as the main thread.
     */
    private ProgressHandler mHandler;

    /**
     * The count of fake animation steps, and also the value real progress must exceed before it is
     * shown.
     */
    private static final int PROGRESS_ANIM = 30;

    private LinearLayout mLayoutMain;
    private ProgressBar mProgressBar;

    private boolean mIsProgressOK;
    private boolean mIsAnimOK; //进度条动画是否展示完成

    public interface DialogProgressListener {

        void onCanceledByBack();

    }

    public static class DialogProgressBuilder {
        private int gravity = Gravity.CENTER;
        private int layoutGravity = Gravity.CENTER;
        private Context context;
        private boolean cancelable;
        /**
         * Public field that callers assign directly. It runs after the dialog is dismissed by the
         * close icon, or by the back key when the dialog is not cancelable.
         */
        public DialogProgressListener cancelListener;

        public DialogProgressBuilder(Context context) {
            this.context = context;
        }

        public DialogProgressBuilder setCancelable2(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogProgress build() {
            // Only the builder wires mProgressBar; a DialogProgress made through its constructors
            // alone has it null, so showAnim returns early.
            final DialogProgress progressDialog = new DialogProgress(context, R.style.dialog_fullscreen);
            View layout = View.inflate(progressDialog.getContext(),
                    R.layout.dialog_progress, null);
            progressDialog.addContentView(layout,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            progressDialog.mLayoutMain = (LinearLayout)layout.findViewById(R.id.layout_dialog_progress);
            //尺寸控制
            ViewGroup.LayoutParams paramsLayout = progressDialog.mLayoutMain.getLayoutParams();
            paramsLayout.width = DisplayUtils.getScreenWidth();
            paramsLayout.height = DisplayUtils.getScreenHeight();
            progressDialog.mLayoutMain.setLayoutParams(paramsLayout);

            progressDialog.mProgressBar = (ProgressBar)layout.findViewById(R.id.roundProgressBar);
            progressDialog.mProgressBar.setProgress(0);

            ImageView mImgBack = (ImageView)layout.findViewById(R.id.img_dialog_progress_close);
            mImgBack.setVisibility(View.VISIBLE);
            mImgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressDialog.dismiss();

                    if(cancelListener != null){
                        cancelListener.onCanceledByBack();
                    }
                }
            });

            //随机文案展示
            TextView mRoundProgressBar = (TextView)layout.findViewById(R.id.text_roundProgressBar);
            // nextInt(3) yields 0, 1 or 2, and each case sets one tip string.
            int num = new Random().nextInt(3);
            switch (num){
                case 0:
                    mRoundProgressBar.setText(R.string.view_dialognormal_tipone);
                    break;
                case 1:
                    mRoundProgressBar.setText(R.string.view_dialognormal_tiptwo);
                    break;
                case 2:
                    mRoundProgressBar.setText(R.string.view_dialognormal_tipthree);
                    break;
            }

            progressDialog.setContentView(layout);
            progressDialog.setCancelable(cancelable);
            if (!cancelable)//如果不可取消，拦截返回按键
            {
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK)//返回按键时关闭并回调
                        {
                            dialog.dismiss();

                            if(cancelListener != null){
                                cancelListener.onCanceledByBack();
                            }

                        }

                        // Returning false leaves the back key event unconsumed after the dismiss.
                        return false;
                    }
                });
            }
            return progressDialog;
        }

    }

    public DialogProgress(Context context, int theme) {
        super(context, theme);
        init();
    }

    public DialogProgress(Context context) {
        super(context);
        init();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    private void init() {

        mHandler = new ProgressHandler();
    }

    //初始化进度条动画
    public void initProgress() {

        // Must be called before running showAnim again, because the handler only writes while
        // mIsAnimOK is false.
        mIsAnimOK = false;
        mProgressBar.setProgress(0);

    }

    //设置进度值
    public void setProgress(int cNum, boolean isOK) {

        if (isOK) { //最终结果返回

            mIsAnimOK = true;

            mProgressBar.setProgress(cNum);

        } else {

            if (mIsAnimOK && cNum > PROGRESS_ANIM) {

                mProgressBar.setProgress(cNum);
            }

        }

    }


    //设置进度值
    public void setProgress(int cNum) {

        if (mIsAnimOK && cNum > PROGRESS_ANIM) {

            mProgressBar.setProgress(cNum);
        }

    }

    public int getProgress() {
        return mProgressBar.getProgress();
    }

    //显示进度条
    public void showAnim() {

        // Guards against a dialog not built through the builder.
        if (mHandler == null || mProgressBar == null) return;

        showProgressAnim();
    }

    public boolean isAinmOk() {
        return mIsAnimOK;
    }

    private class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Animation steps land only until the flag is set, so a result forced earlier freezes
            // the bar at that value.
            if(msg.what < DialogProgress.PROGRESS_ANIM && mIsAnimOK == false) {

                mProgressBar.setProgress(msg.what);
            }

            // Step 29 is the last one the thread sends, so the flag flips when the fake animation
            // ends.
            if ( msg.what == DialogProgress.PROGRESS_ANIM - 1 ) {

                mIsAnimOK = true;

            }

        }
    }

    //进度条动画
    private void showProgressAnim() {

        // Sleeps before each send, so the 30 steps take about 3 s.
        new Thread(new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < DialogProgress.PROGRESS_ANIM; i++) {
                    try {
                        Thread.sleep(100);
                        mHandler.sendEmptyMessage(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

}
