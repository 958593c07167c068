/*
 * Shows a full-width, centred advertising dialog whose picture comes from a URL passed to
 * setAdInfo. The back key and outside touches cannot dismiss it, and its close controls stay
 * inactive during a three-second countdown that restarts every time the dialog resumes. Tapping
 * the picture dismisses the dialog, uploads a click event and hands the stored jump URL to
 * deep-link handling. Closing after the countdown uploads a close event instead.
 */
package com.prinerex.home.widget;

import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.utils.DeepLinkUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;

public class AdDialog extends QsDialogFragment {

    ImageView img_close;

    TextView tv_close_time;

    ImageView img_pic;

    private String mJumpUrl;
    private String mPicUrl;
    /**
     * Seconds left before closing is allowed; any value of 0 or less means the close controls
     * work.
     */
    private int mTimeCount = 3;
    private Runnable mCountDownRunnable;

    @Override
    protected int layoutId() {
        return R.layout.dialog_index_ad;
    }

    @Override
    protected void setAttribute(WindowManager.LayoutParams attributes) {
        attributes.gravity = Gravity.CENTER;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void initData() {
        QsHelper.getImageHelper().createRequest()
                .load(mPicUrl)
                .into(img_pic);
    }

    public void setAdInfo(String jumpUrl, String picUrl) {
        this.mJumpUrl = jumpUrl;
        this.mPicUrl = picUrl;
        // Turning off cancelable leaves the close controls and the picture as the only ways to
        // dismiss.
        setCancelable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.i(initTag(), "onDestroy.....");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops any countdown still pending from an earlier resume, so that two runnables never
        // decrement the counter at the same time.
        tv_close_time.removeCallbacks(mCountDownRunnable);
        mTimeCount = 3;
        tv_close_time.setVisibility(View.VISIBLE);
        img_close.setVisibility(View.GONE);
        tv_close_time.setText(String.valueOf(mTimeCount + "s"));
        // Trace: the label shows "3s", then "2s" after one second and "1s" after two. At three
        // seconds the count reaches 0, the label is hidden, the close icon appears and the
        // runnable stops reposting itself.
        tv_close_time.postDelayed(mCountDownRunnable = new Runnable() {
            @Override
            public void run() {
                if (tv_close_time != null) {
                    mTimeCount--;
                    tv_close_time.setText(String.valueOf(mTimeCount + "s"));
                    if (mTimeCount <= 0) {
                        tv_close_time.setVisibility(View.GONE);
                        img_close.setVisibility(View.VISIBLE);
                    } else {
                        tv_close_time.postDelayed(this, 1000);
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void onViewClick(View v) {
        L.i(initTag(), "onViewClick-----");
        switch (v.getId()) {
            case R.id.lv_close:
            case R.id.tv_close_time:
            case R.id.img_close: //关闭
                L.i(initTag(), "onViewClick-----lv_close");

                // Taps made before the countdown finishes are ignored, so the dialog stays open.
                if (mTimeCount <= 0) {
                    dismissAllowingStateLoss();
                    EventUploadUtils.uploadEvent(EventUploadUtils.EventType.开屏广告关闭);
                }
                break;
            case R.id.img_pic: //点击
                dismissAllowingStateLoss();
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.开屏广告点击);
                // The dialog is already gone by this point, so a jump URL that fails to parse or
                // open only prints a stack trace.
                try {
                    DeepLinkUtils.handleDeepLink(Uri.parse(mJumpUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }
}
