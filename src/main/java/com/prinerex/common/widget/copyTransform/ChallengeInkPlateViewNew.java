/*
 * Frame-layout form of the ink plate: it inflates a layout holding the plate, a reveal mask, score
 * and blood bars, a countdown label and tip views. show() fills the bars, then plays a two-step
 * opening animation. When the opening ends it starts a one-second countdown, unless the first-run
 * tip still waits for a tap. When the countdown reaches zero, the closing animation slides the
 * parts out, reports a rotation of 0 with the finishing flag and hides the view. pause() and
 * resume() stop and restart both the sound and the countdown.
 */
package com.prinerex.common.widget.copyTransform;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.model.AppConfig;
import com.garletix.qsbase.common.log.L;

public class ChallengeInkPlateViewNew extends FrameLayout implements ChallengeInkPlateViewParent {
    private String                   TAG = "ChallengeInkPlateViewNew";
    private TextView                 tv_count_down, tv_tips;
    private ChallengeInkPlate        cip_plate;
    private View                     iv_plate_tips, iv_tips, vg_content;
    private ChallengeInkPlateMaskView cip_mask;
    private ChallengeScoreProgressViewNoStar cspv_score;
    private ChallengeBloodProgressView cbpv_blood;
    private AnimatorSet              animatorOpen;
    private ValueAnimator            animatorClose;
    private CountDownRunnable        timeDownRunnable;
    private ChallengeCalculator calculator;

    public ChallengeInkPlateViewNew(Context context) {
        super(context);
        init();
    }

    public ChallengeInkPlateViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeInkPlateViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View v = inflate(getContext(), R.layout.view_copy_challenge_ink_plate_content, this);
        tv_count_down = (TextView) v.findViewById(R.id.tv_count_down);
        cip_plate = (ChallengeInkPlate) v.findViewById(R.id.cip_plate);
        iv_plate_tips = v.findViewById(R.id.iv_plate_tips);
        cip_mask = (ChallengeInkPlateMaskView) v.findViewById(R.id.cip_mask);
        vg_content = v.findViewById(R.id.vg_content);

        cspv_score = (ChallengeScoreProgressViewNoStar) v.findViewById(R.id.cspv_score);
        cbpv_blood = (ChallengeBloodProgressView) v.findViewById(R.id.cbpv_blood);
        iv_tips = v.findViewById(R.id.iv_tips);
        tv_tips = (TextView) v.findViewById(R.id.tv_tips);

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "font/typeface_challenge_0.otf");
        tv_count_down.setTypeface(typeface);
        cip_plate.bindView(this);
        initAnimator();
        timeDownRunnable = new CountDownRunnable();
        // Whether the tip shows is decided at construction and the flag is committed right away,
        // so later views built after the commit skip it. Tapping the tip hides it and starts the
        // countdown.
        if (!AppConfig.getInstance().isShowChallengeInkTips) {
            AppConfig.getInstance().isShowChallengeInkTips = true;
            AppConfig.getInstance().commit();
            iv_plate_tips.setVisibility(VISIBLE);
            iv_plate_tips.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    v.setVisibility(GONE);
                    startTimeDown();
                }
            });
        } else {
            iv_plate_tips.setVisibility(GONE);
        }
    }

    private void initAnimator() {
        // Step one takes 1 s: it drives the mask from 0 to 1 while the content stays invisible,
        // then reveals the content.
        ValueAnimator animatorOpen1 = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        animatorOpen1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                cip_mask.setProgress(v);
            }
        });
        animatorOpen1.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) {
                cip_mask.setVisibility(VISIBLE);
                cip_mask.setAlpha(1);
                vg_content.setVisibility(INVISIBLE);
                vg_content.setAlpha(1);
            }

            @Override public void onAnimationEnd(Animator animation) {
                vg_content.setVisibility(VISIBLE);
            }
        });

        ValueAnimator animatorOpen2 = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        animatorOpen2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                // alpha = 1 - 2v covers only the first half of step two. At v = 0.25 the mask
                // alpha is 0.5 and iv_tips is offset by half its width; from v = 0.5 on, both stay
                // at 0.
                float alpha = 1 - v * 2;
                if (alpha >= 0 && alpha <= 1) {
                    cip_mask.setAlpha(alpha);
                    iv_tips.setTranslationX(iv_tips.getWidth() * alpha);
                } else {
                    iv_tips.setTranslationX(0);
                    cip_mask.setAlpha(0);
                }
                // Over the full second the plate turns once, the score bar slides in from the
                // right and the blood bar slides in from the left.
                cip_plate.setRotation(360 * v);
                cspv_score.setTranslationX(cspv_score.getWidth() * (1 - v));
                cbpv_blood.setTranslationX(cbpv_blood.getWidth() * (v - 1));
            }
        });
        animatorOpen2.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                cip_mask.setVisibility(GONE);
                cip_plate.setRotation(0);
                // If the tip is still visible, its click handler starts the countdown instead.
                if (iv_plate_tips.getVisibility() != VISIBLE) {
                    startTimeDown();
                }
            }
        });

        animatorOpen = new AnimatorSet();
        animatorOpen.playSequentially(animatorOpen1, animatorOpen2);

        animatorClose = ValueAnimator.ofFloat(0, 1).setDuration(700);
        animatorClose.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                // -2v stays inside (-1, 0) only while v is below 0.5, so iv_tips slides left for
                // the first 350 ms and then keeps its last offset. Over the full 700 ms the bars
                // slide out and the content fades.
                float alpha = -2 * v;
                if (alpha < 0 && alpha > -1) {
                    iv_tips.setTranslationX(iv_tips.getWidth() * alpha);
                }
                cspv_score.setTranslationX(cspv_score.getWidth() * v);

                cbpv_blood.setTranslationX(cbpv_blood.getWidth() * -v);
                vg_content.setAlpha(1 - v);
            }
        });
        animatorClose.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                // The report sent after closing always carries an angle of 0, together with the
                // finishing flag.
                if (calculator != null) {
                    calculator.onInkPlateRotate(0, true);
                }
                setVisibility(GONE);
            }
        });
    }

    @Override public void show(int countDown, int score, int maxScore, int blood, int maxBlood, int[] location) {
        setVisibility(VISIBLE);

        timeDownRunnable.setCountDown(countDown);

        cspv_score.setMaxScore(maxScore);
        cspv_score.setScore(score);

        cbpv_blood.setMax(maxBlood);
        cbpv_blood.setProgress(blood);

        // countDown is in milliseconds and the label shows whole seconds, so 10000 shows 10.
        tv_count_down.setText(String.valueOf(countDown / 1000));
        // Rotation stays off until startTimeDown, so the plate cannot be turned during the opening
        // animation.
        cip_plate.setRotateEnable(false);
        // location must hold at least three values; the mask's reveal starts from them.
        cip_mask.setStartLocation(location[0], location[1], location[2]);
        // Cancelling first makes a repeated show() restart the opening from its beginning.
        animatorOpen.cancel();
        animatorOpen.start();
        tv_tips.setText(getResources().getString(blood==maxBlood?R.string.scroll_goon_get_more_score:R.string.fast_scroll_get_blood));

        CopySoundPool.getInstance().play(CopySoundPool.Music.CHALLENGE_INK_PLATE_OPEN);
    }

    @Override
    public void setCalculator(ChallengeCalculator calculator) {
        this.calculator = calculator;
    }

    @Override public void updateScore(int serverScore, int score) {
        if (L.isEnable()) L.i(TAG, "updateScore...." + serverScore + ", " + score);
        cspv_score.setScore(score);
        // The plate's number animation gets 1 for score here and 0 for blood in updateBlood.
        cip_plate.displayNumAddAnim(serverScore, 1);
    }

    @Override public void updateBlood(int serverBlood, int blood) {
        if (L.isEnable()) L.i(TAG, "updateBlood...." + serverBlood + ", " + blood);
        cbpv_blood.setProgress(blood);
        // Once blood fills the bar, the tip text switches to the message show() uses when blood is
        // full.
        if (blood==cbpv_blood.getMax()){
            tv_tips.setText(getResources().getString(R.string.scroll_goon_get_more_score));
        }
        cip_plate.displayNumAddAnim(serverBlood, 0);
    }

    @Override public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override public boolean isTipsViewShowing() {
        return iv_plate_tips.getVisibility() == VISIBLE;
    }

    @Override public void pause() {
        CopySoundPool.getInstance().pause();
        timeDownRunnable.stop();
    }

    @Override public void resume() {
        CopySoundPool.getInstance().resume();
        // While the tip is waiting or the opening is running, the countdown is left for those to
        // start. resumeTick waits a full second before the next tick.
        if (iv_plate_tips.getVisibility() != VISIBLE && !animatorOpen.isRunning()) {
            timeDownRunnable.resumeTick();
        }
    }

    @Override public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any hide, including the one after closing, stops pending countdown ticks.
        if (visibility != VISIBLE) {
            timeDownRunnable.stop();
        }
    }

    /**
     * Package-private hook: each call plays the blood sound and reports a non-final rotation of 0
     * to the calculator.
     */
    void onScrollOnce() {
        if (L.isEnable()) L.i(TAG, "onScrollOnce.........");
        CopySoundPool.getInstance().play(CopySoundPool.Music.CHALLENGE_ON_BLOOD_ADDED);
        if (calculator != null) {
            calculator.onInkPlateRotate(0,false);
        }
    }

    private void startTimeDown() {
        cip_plate.setRotateEnable(true);
        CopySoundPool.getInstance().play(CopySoundPool.Music.CHALLENGE_INK_PLATE_ROTATE);
        timeDownRunnable.start();
    }

    /**
     * Ticks once a second on the view's handler. start() posts the first tick at once, so
     * countDown 3000 shows 3 at show(), 2 at start, then 1 and 0 a second apart, and reaching 0
     * starts the closing animation. A countDown of 2500 shows 2, then 1, 0 and 0 again before
     * closing.
     */
    private class CountDownRunnable implements Runnable {

        private boolean running;
        private int remainingMillis;

        @Override public void run() {
            remainingMillis -= 1000;
            tv_count_down.setText(String.valueOf(remainingMillis / 1000));
            if (remainingMillis <= 0) {
                running = false;
                animatorClose.start();
            } else {
                postDelayed(this, 1000);
            }
        }

        void setCountDown(int countDown) {
            remainingMillis = countDown;
        }

        /**
         * remainingMillis is kept, so resumeTick() after a pause resumes from there.
         */
        void stop() {
            running = false;
            removeCallbacks(this);
        }

        void start() {
            // The running flag keeps start() and resumeTick() from posting a second chain of
            // ticks.
            if (!running && remainingMillis > 0) {
                running = true;
                post(this);
            }
        }

        private void resumeTick() {
            if (!running && remainingMillis > 0) {
                running = true;
                postDelayed(this, 1000);
            }
        }
    }
}
