/*
 * Shows a non-cancelable dialog with the user's framed round avatar, fades a colour ribbon after a
 * short delay, and closes itself when a one-second countdown runs out. The countdown ticks on a
 * java.util.Timer thread and passes each label update to updateCountDown. The ribbon waits in a
 * WORK-marked method before calling the MAIN-marked animator method.
 */
package com.prinerex.common.dialog.sirCertificate;

import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.model.UserConfig;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;

import java.util.Timer;
import java.util.TimerTask;

public class SirCertificationAccedeDialog extends QsDialogFragment {

    ImageView iv_user_header;

    ImageView iv_color_ribbon;

    TextView tv_count_down;

    private int maxCount = 3;


    @Override
    protected int layoutId() {
        return R.layout.dialog_sir_certification_accede;
    }

    @Override
    protected int getDialogTheme() {
        return R.style.FW_Dialog_ScaleUp;
    }

    @Override
    protected void initData() {
        // Back press and outside taps cannot close the dialog, so the countdown task is what
        // dismisses it here.
        setCancelable(false);
        QsHelper.getImageHelper().createRequest().load(UserConfig.getInstance().userPhotoUrl).circleCrop().addFrame(UserConfig.getHeaderFrame()).into(iv_user_header);
        displayColorRibbonAnimationDelay();
        applyCountDown();
    }

    /**
     * The first tick comes after 1 s, then one every 1 s. Starting from 3, the label shows "2s",
     * then "1s", then nothing at 0. The fourth tick, at about 4 s, stops the task and the timer
     * and dismisses without saving state.
     */
    private void applyCountDown() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (maxCount <= 0) {
                    cancel();
                    timer.cancel();
                    dismissAllowingStateLoss();
                }
                maxCount--;
                updateCountDown();
            }
        }, 1000, 1000);
    }

    @ThreadPoint(ThreadType.MAIN)
    private void updateCountDown() {
        if (maxCount > 0) tv_count_down.setText(String.valueOf(maxCount + "s"));
    }

    @ThreadPoint(ThreadType.WORK)
    private void displayColorRibbonAnimationDelay(){
        SystemClock.sleep(600);
        displayColorRibbonAnimationInMainThread();
    }

    @ThreadPoint(ThreadType.MAIN)
    private void displayColorRibbonAnimationInMainThread(){
        // Alpha goes from 0.5 to 1 and then to 0 over 500 ms, so the ribbon brightens and then
        // disappears fully.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.5f, 1f,0.f).setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();
                iv_color_ribbon.setAlpha(alpha);
            }
        });
        valueAnimator.start();
    }
}
