/*
 * Drives a step-by-step beginner guide overlay for the copy challenge: each show* call sets the
 * visibility, text, mascot side and top margin of the tip block, and sets which region the
 * NoviceGuideFrameView clips. Callers move the guide forward by calling the public steps, while
 * two steps move on by themselves: any click in the frame view advances from
 * showFirstLineBeforeTips to a finger animation, and from showFirstLineCompleteTips to its
 * follow-up. The finger animation follows points sampled by setFirstLinePointData, so that method
 * must run before showFirstLineBeforeTips is clicked or no finger appears. The field
 * fingerTranslateAnim is shared by the animation step, dismiss, showFirstLineCompleteTips and
 * release, which all cancel it.
 */
package com.prinerex.common.widget.copyTransform;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.widget.NoviceGuideFrameView;
import com.garletix.qsbase.common.log.L;

public class ChallengeNoviceGuide extends FrameLayout implements ChallengeRecyclable {
    private View       tv_headset_tips;
    private View       vg_tips;
    private View       view_finger;
    private View       tv_click_tips;
    private View       iv_boy;
    private NoviceGuideFrameView frameView;
    private TextView   tv_desc;

    /**
     * One hundred evenly spaced points along the first line's path, filled by
     * setFirstLinePointData; null until then, which turns off the finger animation.
     */
    private float[][]        firstLinePoint;
    private Animation        twinkleAnim;
    /**
     * Finger animation that repeats forever, created in showFirstLineBeforeTipsNext; its cancel
     * listener hides the finger, so every cancel also clears the finger from the screen.
     */
    private ValueAnimator    fingerTranslateAnim;

    public ChallengeNoviceGuide(Context context) {
        super(context);
        init();
    }

    public ChallengeNoviceGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeNoviceGuide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        twinkleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_challenge_guide_twinkle);
        // Cached here for the finger offsets in the animator's update listener.
        density = getResources().getDisplayMetrics().density;

        View view = inflate(getContext(), R.layout.view_challenge_novice_guide_content, this);
        tv_headset_tips = view.findViewById(R.id.tv_headset_tips);
        frameView = (NoviceGuideFrameView) view.findViewById(R.id.ng_frame);
        iv_boy = view.findViewById(R.id.iv_boy);
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        vg_tips = view.findViewById(R.id.vg_tips);
        tv_click_tips = view.findViewById(R.id.tv_click_tips);
        view_finger = view.findViewById(R.id.view_finger);
        // The click hint starts twinkling as soon as the view is built;
        // showFirstLineBeforeTipsNext clears this and showFirstLineCompleteTips restarts it.
        tv_click_tips.startAnimation(twinkleAnim);
    }

    /**
     * Changes gravity only when the mascot sits in a LinearLayout, since other parent params have
     * no per-child gravity field to set; otherwise nothing happens.
     */
    private void setBoyLeft() {
        ViewGroup.LayoutParams layoutParams = iv_boy.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.START;
            iv_boy.requestLayout();
        }
    }

    private void setBoyRight() {
        ViewGroup.LayoutParams layoutParams = iv_boy.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.END;
            iv_boy.requestLayout();
        }
    }

    /**
     * Converts dp to pixels, e.g. 130 dp at density 3 gives a 390 px top margin for the tip block;
     * it is ignored if the parent params carry no margins.
     */
    private void setContentMarginTop(int marginTopDp) {
        ViewGroup.LayoutParams params = vg_tips.getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            float density = getResources().getDisplayMetrics().density;
            ((MarginLayoutParams) params).topMargin = (int) (density * marginTopDp);
            vg_tips.requestLayout();
        }
    }

    @SuppressWarnings("deprecation")
    private Spanned getSpanned(@StringRes int id) {
        String desc = getResources().getString(id);
        return getSpanned(desc);
    }

    @SuppressWarnings("deprecation")
    private Spanned getSpanned(String desc) {
        // From API 24 the two-argument Html.fromHtml with compact mode is used, and the older
        // one-argument form is kept below for earlier releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(desc, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(desc);
        }
    }

    /**
     * Only changes the text and the click listener; it does not touch visibility, so the guide
     * must already be shown by another step.
     */
    void showPenSettingTips(NoviceGuideFrameView.OnClipSpaceClickListener listener) {
        String desc = getResources().getString(R.string.challenge_guide_step_a);
        tv_desc.setText(getSpanned(desc));
        frameView.setOnClipSpaceClickListener(listener);
    }

    void showHeadsetTips() {
        tv_headset_tips.setVisibility(VISIBLE);
        vg_tips.setVisibility(GONE);
        frameView.setVisibility(GONE);
        view_finger.setVisibility(GONE);
        // Hides the headset hint after two seconds, while the tip block, frame and finger stay
        // hidden.
        tv_headset_tips.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tv_headset_tips != null) {
                    tv_headset_tips.setVisibility(GONE);
                }
            }
        }, 2000L);
    }

    /**
     * 沿第一行的路径均匀取100个点
     */
    void setFirstLinePointData(float[][] points) {
        // On null or empty input the previous samples, or null, stay in place.
        if (points == null || points.length == 0) return;
        int count = 100;
        Path path = new Path();
        for (int i = 0; i < points.length; i++) {
            float[] point = points[i];
            if (i == 0) {
                path.moveTo(point[0], point[1]);
            } else {
                path.lineTo(point[0], point[1]);
            }
        }
        PathMeasure measure = new PathMeasure();
        // Not closed, so the measured length covers only the open polyline and not a return
        // segment to the first point.
        measure.setPath(path, false);
        float pathLength = measure.getLength();

        float[] pos = new float[2];
        firstLinePoint = new float[count][2];
        for (int i = 0; i < count; i++) {
            // Each sample sits at i percent of the length: for a 500 px path, sample 50 lies 250
            // px along it, and the last sample (i = 99) lies at 495 px.
            float distance = i * pathLength * 0.01f;
            measure.getPosTan(distance, pos, null);
            firstLinePoint[i][0] = pos[0];
            firstLinePoint[i][1] = pos[1];
        }
    }

    private float density;

    void showFirstLineBeforeTips(final RectF rect, final NoviceGuideFrameView.OnClipSpaceClickListener listener) {
        if (L.isEnable())
            L.i("ChallengeNoviceGuide", "showFirstLineBeforeTips..........." + rect.toShortString());
        setVisibility(VISIBLE);
        vg_tips.setVisibility(VISIBLE);
        frameView.setVisibility(VISIBLE);
        tv_click_tips.setVisibility(VISIBLE);

        setBoyLeft();
        setContentMarginTop(130);
        tv_desc.setText(R.string.challenge_guide_step_c);
        // Cuts out the given rectangle with zero corner radii, leaving the first line visible
        // through the overlay.
        frameView.clipRoundRect(rect, 0, 0, true);
        // Wraps the caller's listener so that a click inside or outside the cutout first switches
        // to the finger-animation step and then forwards the click.
        frameView.setOnClipSpaceClickListener(new NoviceGuideFrameView.OnClipSpaceClickListener() {
            @Override
            public void onClipInnerClick(NoviceGuideFrameView view) {
                showFirstLineBeforeTipsNext();
                if (listener != null) {
                    listener.onClipInnerClick(frameView);
                }
            }

            @Override
            public void onClipOutClick(NoviceGuideFrameView view) {
                showFirstLineBeforeTipsNext();
                if (listener != null) {
                    listener.onClipOutClick(frameView);
                }
            }
        });
    }

    /**
     * Hides the whole guide and drops the finger animator so that a later step builds a new one.
     */
    void dismiss() {
        setVisibility(GONE);
        if (fingerTranslateAnim != null) {
            fingerTranslateAnim.cancel();
            fingerTranslateAnim = null;
        }
    }

    /**
     * Shows the next explanation, hides the frame and click hint, and replays a finger tracing the
     * first line for as long as the animator runs.
     */
    private void showFirstLineBeforeTipsNext() {
        setBoyLeft();
        setContentMarginTop(40);
        tv_desc.setText(getSpanned(R.string.challenge_guide_step_d));

        tv_click_tips.clearAnimation();
        tv_click_tips.setVisibility(GONE);
        frameView.setVisibility(GONE);

        //************ 手指沿第一行移动的Animator
        if (firstLinePoint != null && firstLinePoint.length > 0) {
            view_finger.clearAnimation();
            // Animates an index over every sample: with 100 points, the values run from 0 to 99
            // across 1.5 seconds.
            fingerTranslateAnim = ValueAnimator.ofInt(0, firstLinePoint.length - 1).setDuration(1500);
            // Holds the last index drawn, in an array so the anonymous listener can update it;
            // because it starts at 0, the frame for index 0 is skipped and the finger first
            // appears at index 1.
            final int[] index = new int[1];
            fingerTranslateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int currentValue = (int) animator.getAnimatedValue();
                    // Moves the finger only when the index changes, since several frames can round
                    // to the same integer.
                    if (index[0] != currentValue && currentValue >= 0 && currentValue < firstLinePoint.length) {
                        index[0] = currentValue;
                        // Offsets the finger image by 20 dp to the left and 5 dp upward from the
                        // sampled point, e.g. 60 px and 15 px at density 3.
                        view_finger.setX(firstLinePoint[currentValue][0] - 20 * density);
                        view_finger.setY(firstLinePoint[currentValue][1] - 5 * density);
                        if (view_finger.getVisibility() != VISIBLE) {
                            view_finger.setVisibility(VISIBLE);
                        }
                    }
                }
            });
            fingerTranslateAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    view_finger.setVisibility(GONE);
                }
            });
            fingerTranslateAnim.setRepeatMode(ValueAnimator.RESTART);
            // Restarts from the first sample after each pass, so the loop runs until dismiss,
            // showFirstLineCompleteTips or release cancels it.
            fingerTranslateAnim.setRepeatCount(ValueAnimator.INFINITE);
            fingerTranslateAnim.start();
        }
    }

    /**
     * Stops the finger loop, brings the overlay and the twinkling click hint back, and waits for
     * any click in the frame to move on to the follow-up tip.
     */
    public void showFirstLineCompleteTips(final RectF rect, final NoviceGuideFrameView.OnClipSpaceClickListener listener) {
        if (fingerTranslateAnim != null) {
            fingerTranslateAnim.cancel();
        }
        view_finger.setVisibility(GONE);
        setVisibility(VISIBLE);
        vg_tips.setVisibility(VISIBLE);
        frameView.setVisibility(VISIBLE);
        tv_click_tips.startAnimation(twinkleAnim);
        tv_click_tips.setVisibility(VISIBLE);

        setBoyRight();
        setContentMarginTop(40);
        tv_desc.setText(getSpanned(R.string.challenge_guide_step_e));
        frameView.clipRect(null);
        // Both inside and outside clicks go to the same follow-up, and the caller's listener is
        // not called until that follow-up has installed it.
        frameView.setOnClipSpaceClickListener(new NoviceGuideFrameView.OnClipSpaceClickListener() {
            @Override
            public void onClipInnerClick(NoviceGuideFrameView view) {
                showFirstLineCompleteTipsNext(rect, listener);
            }

            @Override
            public void onClipOutClick(NoviceGuideFrameView view) {
                showFirstLineCompleteTipsNext(rect, listener);
            }
        });
    }

    /**
     * Cuts out the given rectangle with 2 px rounded corners and hands later clicks straight to
     * the caller's listener.
     */
    private void showFirstLineCompleteTipsNext(RectF rect, NoviceGuideFrameView.OnClipSpaceClickListener listener) {
        setBoyLeft();
        setContentMarginTop(80);
        tv_desc.setText(getSpanned(R.string.challenge_guide_step_f));
        frameView.clipRoundRect(rect, 2, 2, true);
        frameView.setOnClipSpaceClickListener(listener);
    }

    /**
     * Resets the frame's background and cuts a circle centred on the rectangle, with radius half
     * its width, e.g. a 120 px wide rect gives a 60 px radius.
     */
    void showBeforeInkPlate(final RectF rect, final NoviceGuideFrameView.OnClipSpaceClickListener listener) {
        setVisibility(VISIBLE);
        vg_tips.setVisibility(VISIBLE);
        frameView.clipRect(null);
        frameView.setVisibility(VISIBLE);
        tv_desc.setVisibility(VISIBLE);
        tv_click_tips.setVisibility(VISIBLE);
        view_finger.setVisibility(GONE);

        tv_desc.setText(getSpanned(R.string.challenge_guide_step_g));

        frameView.resetBackgroundColor();
        frameView.clipCircle(rect.centerX(), rect.centerY(), rect.width() / 2, true);
        setContentMarginTop(170);
        setBoyRight();
        frameView.setOnClipSpaceClickListener(listener);
    }

    /**
     * A corner radius of half the height turns the cutout into a pill, e.g. a 60 px tall rect gets
     * 30 px radii and fully round ends.
     */
    void showAfterInkPlate(final RectF rect, final NoviceGuideFrameView.OnClipSpaceClickListener listener) {
        setVisibility(VISIBLE);
        vg_tips.setVisibility(VISIBLE);
        frameView.setVisibility(VISIBLE);
        tv_desc.setVisibility(VISIBLE);
        tv_click_tips.setVisibility(VISIBLE);
        view_finger.setVisibility(GONE);

        setBoyLeft();
        tv_desc.setText(R.string.challenge_guide_step_h);
        frameView.clipRoundRect(rect, rect.height() / 2, rect.height() / 2, true);
        frameView.setOnClipSpaceClickListener(listener);
    }

    /**
     * Frees the frame view's resources and cancels both animations; unlike dismiss, it keeps the
     * animator reference.
     */
    @Override
    public void release() {
        if (frameView != null) {
            frameView.release();
        }
        if (fingerTranslateAnim != null) {
            fingerTranslateAnim.cancel();
        }
        if (twinkleAnim != null) {
            twinkleAnim.cancel();
        }
    }
}
