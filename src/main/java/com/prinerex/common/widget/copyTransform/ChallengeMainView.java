/*
 * Runs a timed stroke-copying challenge on screen. setData takes the parsed stroke timing and the
 * copy data, numbers the words and strokes, passes them to the top bar, the guide surface and the
 * calculator, and builds the goals panel for the current mode. start then goes through an optional
 * introduction and a pen trial before playback begins. Player callbacks feed the calculator, and
 * the calculator's score, blood, ink-plate and goal callbacks are stored in reusable Runnable
 * holders and posted to the UI thread. The integer noviceGuideState moves the tutorial forward as
 * it pauses and resumes the music. Overlays inflate lazily from ViewStubs, and their visibility
 * decides the current State, so setData must run before start.
 */
package com.prinerex.common.widget.copyTransform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.dialog.CommonProgressDialog;
import com.prinerex.common.http.model.resp.ModelBookCopyUserList;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.utils.InkPointHelper;
import com.prinerex.common.utils.ScreenNotchHelper;
import com.prinerex.common.widget.NoviceGuideFrameView;
import com.prinerex.common.widget.imageview.BloodReduceImageView;
import com.prinerex.common.widget.inkPointAdd.InkPointAddDialog;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.function.writingcopyfinish.ChallengeBookScoreShowActivity;
import com.prinerex.function.writingcopyfinish.ChallengeSuccessActivity;
import com.prinerex.view.DemoPath;
import com.prinerex.view.bean.StoragePoint;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 临写主要功能view
 */
public class ChallengeMainView extends FrameLayout implements OnCalculateCallback, View.OnClickListener, CopyMediaPlayer.OnMusicPlaybackListener {
    private String TAG = "ChallengeMainView";
    //解析之后的数据
    private CopyTransformData mData;
    /**
     * Source of the mode flags (demo, game, novice guide), the music path, the introduction and
     * the raw stroke points; most methods read it without a null check.
     */
    private CopyData mCopyData;
    //音频播放管理器
    private CopyMediaPlayer mediaPlayer;
    //计算器
    private ChallengeCalculator calculator;

    //顶部view
    ChallengeTopView challengeTopView;
    //书写view
    DemoPath demoPathView;
    //辅助线view
    ChallengeGuideSurfaceView guideView;

    //右上角墨点图标
    ChallengeInkIcon ink_icon;
    /**
     * Started only in game type in startPlaying and hidden otherwise; released in onDestroy.
     */
    ChallengeInkIconBG ink_bg;
    //中间的墨盒view
    ChallengeInkPlateViewParent inkPlateView;
    //目标reward
    ViewGroup goalsParentView;
    /**
     * Built in setData to match the game mode and left null in demo type, so callers check for
     * null or for isDemoType before using it.
     */
    ChallengeRankingViewParent goalsView;
    //当前书写的索引
    private int[] currentIndex;
    //暂停按钮
    View iv_pause;

    //跳过提醒view
    View skipView;

    //新手指引
    private int noviceGuideState;//0:完成新手指引；1：新手引导未开始；2：试笔还原；3：试笔铺满；4：新手指引第一个字区域；5：书写第一个字；6：第一个字完成指引；7：显示墨盒指引；8：墨盒指引完成
    /**
     * Inflated on first use by initNoviceGuideView and reused for every tutorial stage.
     */
    ChallengeNoviceGuide noviceGuideView;

    //课程引导view
    ChallengeIntroductionView introductionView;

    //试笔铺满view
    ChallengePenSettingView penSettingView;

    //挑战失败存档点view
    ChallengeFailedParent vg_challenge_fail;
    //重玩&继续&退出框
    ViewGroup vg_pause;

    /**
     * Last playback position from onMediaProgress; the fail overlay turns it into a percentage of
     * challengeTimeMillis.
     */
    private int currentTimeMillis;
    /**
     * Set to false while an ink-point check for a restart is pending, so repeated taps don't start
     * a second check; set back to true on failure, on an empty balance or when the top-up dialog
     * closes.
     */
    private boolean canRestart;
    /**
     * Created once in showLoading and reused for later loads.
     */
    private CommonProgressDialog progressDialog;

    //抖动动画的内容view
    View vg_content;
    /**
     * Loaded on the first shock and then reused for every later shake of vg_content.
     */
    private Animation shockAnim;

    //演示结束view
    ViewGroup vg_demo_over;

    /**
     * The state is never stored; getDialogShowState works it out from which overlay is visible,
     * and showDialog makes a state visible.
     */
    public enum State {//显示状态
        STATE_NORMAL, STATE_DEMO_OVER, STATE_PAUSE,STATE_FAIL
    }

    /**
     * All three constructors finish in init, so the view is set up the same way whether built in
     * code or inflated from XML.
     */
    public ChallengeMainView(@NonNull Context context) {
        super(context);
        init();
    }

    public ChallengeMainView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeMainView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The runnable holders are created before anything else because the calculator and player
     * callbacks post through them. The debug text view exists only when logging is on.
     */
    private void init() {
        canRestart = true;
        progressRunnable = new ProgressRunnable();
        updateTopViewRunnable = new UpdateTopViewRunnable();
        inkPlateShowRunnable = new InkPlateShowRunnable();
        updateBloodRunnable = new UpdateBloodRunnable();
        callbackRunnable = new CallbackRunnable();
        updateScoreRunnable = new UpdateScoreRunnable();
        updateGoalsRunnable = new UpdateGoalsRunnable();

        // Passing this as root attaches the layout's children directly to this FrameLayout; the
        // returned view is this, so every findViewById searches those children.
        View view = inflate(getContext(), R.layout.view_copy_challenge_main, this);
        vg_content = view.findViewById(R.id.vg_content);
        challengeTopView = (ChallengeTopView) view.findViewById(R.id.challenge_top_view);
        demoPathView = (DemoPath) view.findViewById(R.id.view_demo_path);
        guideView = (ChallengeGuideSurfaceView) view.findViewById(R.id.challenge_guide_view);
        goalsParentView = (ViewGroup) view.findViewById(R.id.vg_goals_container);
        iv_pause = view.findViewById(R.id.iv_pause);
        ink_icon = (ChallengeInkIcon) view.findViewById(R.id.ink_icon);
        ink_bg = (ChallengeInkIconBG) view.findViewById(R.id.ink_bg);
        iv_pause.setOnClickListener(this);
        ink_icon.setOnClickListener(this);
        demoPathView.setAutoSaveBiHuapic(false);

        // On notched screens the function bar is pushed down by 30 dp in pixels, e.g. density 3
        // gives a 90 px top margin; the margin is changed only when the params support margins.
        if (ScreenNotchHelper.hasNotchInScreen()) {
            View v = view.findViewById(R.id.vg_function);
            ViewGroup.LayoutParams params = v.getLayoutParams();
            if (params instanceof MarginLayoutParams) {
                float density = getResources().getDisplayMetrics().density;
                ((MarginLayoutParams) params).topMargin = (int) (density * 30);
            }
        }

        // Inflating the stub replaces it with the debug TextView, which is why the view is kept in
        // a field; when logging is off debugTextView stays null.
        if (QsHelper.isLogOpen()) {
            ViewStub viewStub = (ViewStub) view.findViewById(R.id.vs_challenge_debug);
            debugTextView = (TextView) viewStub.inflate();
        }

        // Loads the challenge sound effects up front so the fail sound in CallbackRunnable can
        // play without a load delay.
        CopySoundPool.getInstance().preloadChallengeSounds();
    }

    /**
     * Null unless logging was on during init.
     */
    TextView debugTextView;

    /**
     * Start times in ms of the first and second strokes of the first word, taken in setData; they
     * stay 0 when those strokes are missing.
     */
    private int firstLineStartTime, secondLineStartTime;

    /**
     * 计算skipview状态
     */
    private void checkSkipView(int currentTimeMillis) {
        // The skip prompt is offered only when the first stroke starts 8 s or more into the track,
        // and only after the first two beats. Example: markDuration 500 and firstLineStartTime
        // 10000 show it for 1000 < t < 9000. The tag records that it has already been shown or
        // closed, so it appears at most once until resetAllView clears the tag.
        if (firstLineStartTime < 8000) return;//开头8秒之内的不用跳过
        if (currentTimeMillis <= mData.markDuration * 2) return;//开头2拍之内不用

        initSkipView();

        if (currentTimeMillis < firstLineStartTime - mData.markDuration * 2) {//第一个字开头第二拍之前显示
            // The tag is set to false in initSkipView, so the Boolean cast always has a value to
            // unbox.
            if (skipView.getVisibility() != VISIBLE && !(boolean) skipView.getTag()) {
                skipView.setVisibility(VISIBLE);
                skipView.setTag(true);
            }
        } else {
            if (skipView.getVisibility() == VISIBLE) {
                skipView.setTag(true);
                skipView.setVisibility(GONE);
            }
        }
    }

    /**
     * 显示试笔区域新手指引
     */
    private void showPenSettingNoviceGuide() {
        // Runs only from state 2 and moves to 3. A tap outside the highlight hides the guide and
        // starts the pen-trial countdown; penSettingView.start(false) in startPenSetting leaves
        // that start to this tap.
        if (noviceGuideState == 2) {
            noviceGuideState = 3;
            initNoviceGuideView();
            noviceGuideView.showPenSettingTips(new NoviceGuideFrameView.OnClipSpaceClickListener() {
                @Override
                public void onClipInnerClick(NoviceGuideFrameView view) {

                }

                @Override
                public void onClipOutClick(NoviceGuideFrameView view) {
                    noviceGuideView.setVisibility(GONE);
                    if (isPenSettingViewShowing()) penSettingView.startCountDown();
                }
            });
        }
    }

    /**
     * 检测第一行新手指引
     */
    private void checkFirstLineNoviceGuide(int currentTimeMillis) {
        // State 3 ends when playback reaches the first stroke. Music pauses, the canvas clears,
        // writing is enabled, and the first stroke's points are mapped into window coordinates so
        // the guide can trace them. The tutorial then waits in state 4 until onTouchEvent sees the
        // finger lift.
        if (noviceGuideState == 3 && currentTimeMillis >= firstLineStartTime) {
            noviceGuideState = 4;
            pauseMusic();
            initNoviceGuideView();
            getCalculator().clearCanvas(true);
            demoPathView.setWriteEnable(true);
            RectF lineTranslateRect = getViewRect(challengeTopView.getLineTranslateView());
            CopyData.ModelWord firstWord = mCopyData.words.get(0);
            RectF guideViewRect = getViewRect(guideView);
            // Canvas-to-screen scale. Example: a guide view 900 px wide with canvasSize 300 gives
            // 3, so point (100, 50) with the view at left 0 and top 200 maps to (300, 350).
            float cRatio = guideViewRect.width() / mCopyData.canvasSize;
            if (L.isEnable())
                L.i(TAG, "checkFirstLineNoviceGuide......show first novice guide guideViewRect:" + guideViewRect.toShortString());

            CopyData.ModelLine firstLine = firstWord.lineList.get(0);
            int size = firstLine.linePoints.size();
            float[][] points = new float[size][2];
            for (int i = 0; i < size; i++) {
                StoragePoint sp = firstLine.linePoints.get(i);
                points[i][0] = guideViewRect.left + sp.point_x * cRatio;
                points[i][1] = guideViewRect.top + sp.point_y * cRatio;
            }
            noviceGuideView.setFirstLinePointData(points);
            noviceGuideView.showFirstLineBeforeTips(lineTranslateRect, new NoviceGuideFrameView.OnClipSpaceClickListener() {
                @Override
                public void onClipInnerClick(NoviceGuideFrameView view) {

                }

                @Override
                public void onClipOutClick(NoviceGuideFrameView view) {
                    guideView.showContent();
                }
            });

        } else if (noviceGuideState == 5) {//第一笔结束后、第二笔开始之前显示新手指引
            // Fires 100 ms before the second stroke so the completion tip appears before that
            // stroke is due. If the first word has only one stroke, secondLineStartTime is 0 and
            // this runs on the next progress tick. Either tap resumes the music and closes the
            // tip.
            if (currentTimeMillis >= secondLineStartTime - 100) {
                noviceGuideState = 6;
                if (L.isEnable()) L.i(TAG, "checkFirstLineNoviceGuide......show second novice guide");
                if (noviceGuideView != null) {
                    pauseMusic();
                    RectF rect = challengeTopView.getStarRect();
                    noviceGuideView.showFirstLineCompleteTips(rect, new NoviceGuideFrameView.OnClipSpaceClickListener() {
                        @Override
                        public void onClipInnerClick(NoviceGuideFrameView view) {
                            if (mediaPlayer != null) mediaPlayer.resume();
                            noviceGuideView.dismiss();
                        }

                        @Override
                        public void onClipOutClick(NoviceGuideFrameView view) {
                            if (mediaPlayer != null) mediaPlayer.resume();
                            noviceGuideView.dismiss();
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns 0 until startPlaying has created the player.
     */
    int getMusicDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    /**
     * Gives bounds in window coordinates so they match the full-window guide overlay. A null view
     * gives an empty rect, and a view not yet laid out gives a zero-size rect at its position.
     */
    private RectF getViewRect(View view) {//获取view在窗口中的bounds
        if (view != null) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        } else {
            return new RectF();
        }
    }

    /***********************************
     * 初始化view
     **********************************/

    private void initSkipView() {
        // Looks up the skip prompt in the top view once. Both buttons set the tag to true so
        // checkSkipView never shows it again in this run; the text button also seeks.
        if (skipView == null) {
            skipView = challengeTopView.findViewById(R.id.vg_skip);
            View tv = challengeTopView.findViewById(R.id.tv_skip);
            View iv = challengeTopView.findViewById(R.id.iv_skip);
            skipView.setTag(false);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipView.setTag(true);
                    skipView.setVisibility(GONE);
                    if (mediaPlayer != null) {
                        // Seeks to two beats before the first stroke, the same point at which
                        // checkSkipView would hide the prompt. Example: 10000 − 2 × 500 = 9000 ms.
                        mediaPlayer.startAt(firstLineStartTime - mData.markDuration * 2);
                    }
                }
            });

            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipView.setTag(true);
                    skipView.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * A ViewStub leaves the hierarchy once inflated, so the stub is looked up only while the field
     * is null and the inflated view is kept.
     */
    private void initNoviceGuideView() {
        if (noviceGuideView == null) {
            noviceGuideView = (ChallengeNoviceGuide) ((ViewStub) findViewById(R.id.vs_novice_guide)).inflate();
        }
    }

    /**
     * Puts the calculator and every child view back to a fresh run. Clearing the skip tag lets the
     * skip prompt appear again, and a visible ink plate is hidden.
     */
    private void resetAllView() {
        getCalculator().reset();
        challengeTopView.resetView();
        demoPathView.clear();
        if (!mCopyData.isDemoType() && goalsView != null) goalsView.resetView();
        guideView.resetView();
        ink_icon.resetView();
        if (skipView != null) skipView.setTag(false);
        if (inkPlateView != null && inkPlateView.isShowing()) inkPlateView.setVisibility(GONE);
    }

    /***********************************
     * 回调处理
     **********************************/

    private UpdateGoalsRunnable updateGoalsRunnable;//刷新reward view

    /**
     * Each player callback posts its work to this view, so the guide and top bar change on the UI
     * thread whatever thread the player calls from.
     */
    @Override
    public void onMediaStart() {
        post(new Runnable() {
            @Override
            public void run() {
                guideView.resume();
                challengeTopView.startScrollAnim();
            }
        });
    }

    /**
     * Stores the position for the fail percentage and passes it, with mR unchanged, to the
     * calculator, which scores the strokes against this time.
     */
    @Override
    public void onMediaProgress(int currentTime, boolean mR) {
        currentTimeMillis = currentTime;
        getCalculator().updateTimeMillis(currentTime, mR);
    }

    /**
     * Keeps the index for isLastLine, where element 1 is the word and element 2 the stroke, then
     * hands the update to the UI thread.
     */
    @Override
    public void onStrokeTranslate(int time, int[] index) {
        currentIndex = index;
        progressRunnable.setProgress(time, index);
    }

    /**
     * 更新进度条的runnable
     */
    private class ProgressRunnable implements Runnable {
        /**
         * One instance is reused. Each setProgress overwrites these fields and posts again, so
         * when several posts queue up, every run applies the newest values.
         */
        private int timeMillis;
        private int[] currentIndex;

        /**
         * Also drives the skip prompt and the tutorial steps 3→4 and 5→6, so those steps depend on
         * progress ticks arriving.
         */
        @Override
        public void run() {
            challengeTopView.update(timeMillis, currentIndex);
            guideView.setCurrentIndex(currentIndex);
            checkSkipView(timeMillis);
            checkFirstLineNoviceGuide(timeMillis);
        }

        /**
         * Can be called from any thread; only the UI work in run touches views.
         */
        void setProgress(int timeMillis, int[] currentIndex) {
            this.timeMillis = timeMillis;
            this.currentIndex = currentIndex;
            post(this);
        }
    }

    /**
     * Created in init, before any callback can arrive.
     */
    private ProgressRunnable progressRunnable;

    /**
     * Pauses the guide animation and the top-bar scroll together, the reverse of onMediaResume.
     */
    @Override
    public void onMediaStop() {
        post(new Runnable() {
            @Override
            public void run() {
                guideView.pause();
                challengeTopView.stopScrollAnim();
            }
        });
    }

    /**
     * Does the same work as onMediaStart, so resuming after a pause restarts the guide and scroll
     * the way a fresh start does.
     */
    @Override
    public void onMediaResume() {
        post(new Runnable() {
            @Override
            public void run() {
                guideView.resume();
                challengeTopView.startScrollAnim();
            }
        });
    }

    private UpdateTopViewRunnable updateTopViewRunnable;

    /**
     * Score updates go to the UI thread through one reused holder. gameOver calls onGameEnd at
     * once, which itself only posts the end event.
     */
    @Override
    public void onScoreCallback(boolean gameOver, int[] indices, int ratingTag, int totalScore, Bitmap bitmap, int maxCombo, int keyPoint, int coin) {
        if (L.isEnable())
            L.i(TAG, "onScoreCallback..... index:" + Arrays.toString(indices) + ", score:" + totalScore + ", maxCombo:" + maxCombo + ", keyPoint:" + keyPoint);
        // maxCombo reaches the goals view as the user score, and keyPoint reaches the ink icon as
        // its combo.
        updateTopViewRunnable.setTopViewData(indices, ratingTag, totalScore, bitmap, maxCombo, keyPoint, coin);
        if (gameOver) {
            onGameEnd();
        }
    }

    /**
     * One reused holder. Its last totalScore is also read by showDemoOverView for the final score
     * shown in demo mode.
     */
    private class UpdateTopViewRunnable implements Runnable {
        private int[] previewPoints;
        private int ratingTag, totalScore, userScore, combo, coin;
        private Bitmap previewBitmap;

        @Override
        public void run() {
            challengeTopView.setScore(totalScore);
            challengeTopView.updatePreviewView(previewPoints, previewBitmap);
            guideView.clearGuideAnim();
            if (mCopyData.isGameType()) challengeTopView.showScoreRatingTag(ratingTag);
            ink_icon.setInkCombo(combo);

            if (!mCopyData.isDemoType() && goalsView != null) {
                goalsView.setCurrentUserScore(totalScore, userScore);
                goalsView.setCurrentUserCoin(coin);
            }
        }

        void setTopViewData(int[] previewPoints, int ratingTag, int totalScore, Bitmap previewBitmap, int maxCombo, int keyPoint, int coin) {
            this.previewPoints = previewPoints;
            this.ratingTag = ratingTag;
            this.totalScore = totalScore;
            this.previewBitmap = previewBitmap;
            // Stores each argument in the field that run hands to its view: maxCombo in userScore
            // for the goals view, keyPoint in combo for the ink icon.
            this.userScore = maxCombo;
            this.combo = keyPoint;
            this.coin = coin;
            challengeTopView.post(this);
        }
    }

    private UpdateBloodRunnable updateBloodRunnable;

    /**
     * Always updates the blood bar. At zero or below, demo type goes through onGameEnd, which
     * reports success, while other types post the fail event 4 directly.
     */
    @Override
    public void onBloodCallback(int blood, boolean shock) {
        updateBloodRunnable.setBloodAndShock(blood, shock);
        // Includes negative values, so damage that overshoots still ends the run.
        if (blood <= 0) {
            if (mCopyData.isDemoType()) {
                onGameEnd();
            } else {
                callbackRunnable.postCallbackEvent(4);
            }
        }
    }

    /**
     * 刷新血条和屏幕抖动的runnable
     */
    private class UpdateBloodRunnable implements Runnable {
        /**
         * Shared with onInkPlateBloodAdded, which always posts shock false so gaining blood never
         * shakes the screen.
         */
        private int blood;
        private boolean shock;

        @Override
        public void run() {
            challengeTopView.setBlood(blood);
            if (shock) {//屏幕抖动
                if (shockAnim == null)
                    shockAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_challenge_shock);
                vg_content.startAnimation(shockAnim);
            }
        }

        /**
         * Posted to challengeTopView; like View.post, it runs on the UI thread.
         */
        void setBloodAndShock(int blood, boolean shock) {
            this.blood = blood;
            this.shock = shock;
            challengeTopView.post(this);
        }
    }

    /**
     * Ignored while the tutorial is unfinished. Demo runs always succeed. Other runs succeed only
     * when the goals view reports its target met, and otherwise post the fail event 4.
     */
    @Override
    public void onGameEnd() {
        if (!isNoviceGuideComplete()) return;
        if (mCopyData.isDemoType()) {
            callbackRunnable.postCallbackEvent(3);//演示模式不会挑战失败
        } else {
            if (goalsView.isChallengeSuccess()) {//只有完成目的的时候才会挑战成功
                callbackRunnable.postCallbackEvent(3);
            } else {
                callbackRunnable.postCallbackEvent(4);
            }
        }
    }

    /**
     * The live-mode countdown and count-up values are handed to the shared goals runnable.
     */
    @Override
    public void updateGoalsViewInLiveMode(int countDown, int countUp) {
        updateGoalsRunnable.setLiveGoals(countDown, countUp);
    }

    /**
     * Challenge-mode goal counts go through the same runnable as the live-mode values.
     */
    @Override
    public void updateGoalsViewInChallengeMode(SparseIntArray goalsInChallenge) {
        updateGoalsRunnable.setChallengeGoals(goalsInChallenge);
    }

    /**
     * 刷新reward view的runnable
     */
    private class UpdateGoalsRunnable implements Runnable {
        /**
         * Both setters post the same instance, and run applies the live counters and the challenge
         * goals each time, so an update to one also reapplies the newest value of the other.
         */
        private int liveCountDown, liveCountUp;
        private SparseIntArray goalsInChallenge;

        /**
         * Does nothing before setData has created goalsView, as in demo type.
         */
        @Override
        public void run() {
            if (goalsView != null) {
                goalsView.setCountDownInLiveMode(liveCountDown, liveCountUp);
                goalsView.updateGoalsInChallengeMode(goalsInChallenge);
            }
        }

        void setLiveGoals(int countDown, int countUp) {
            this.liveCountDown = countDown;
            this.liveCountUp = countUp;
            post(this);
        }

        void setChallengeGoals(SparseIntArray goalsInChallenge) {
            this.goalsInChallenge = goalsInChallenge;
            post(this);
        }
    }

    private InkPlateShowRunnable inkPlateShowRunnable;

    /**
     * A duration of zero or less shows no plate.
     */
    @Override
    public void onInkPlateShow(int duration, int strokeCount, int goalCount, int scoreAdded, int bloodAdded, int inkCombo) {
        if (L.isEnable()) L.i(TAG, "onInkPlateShow..... showDuration:" + duration);
        if (duration > 0) {
            inkPlateShowRunnable.postInkPlateShow(duration, strokeCount, goalCount, scoreAdded, bloodAdded, inkCombo);
        }
    }

    /**
     * 显示墨盒的runnable
     */
    private class InkPlateShowRunnable implements Runnable {
        /**
         * Fields hold the latest plate request until the posted run reads them.
         */
        private int showDuration, strokeCount, goalCount, scoreAdded, bloodAdded, inkCombo;

        @Override
        public void run() {
            // Music is paused before the plate appears; onInkPlateCompleteShowNoviceIfNeed resumes
            // it once the plate completes.
            pauseMusic();
            // In state 6 the ink-plate tip comes first and moves to state 7. The plate opens only
            // after a tap outside the highlight; taps inside are ignored.
            if (noviceGuideState == 6) {//新手指引中先显示墨盒使用的新手指引
                noviceGuideState = 7;
                RectF rect = getViewRect(ink_icon);
                noviceGuideView.showBeforeInkPlate(rect, new NoviceGuideFrameView.OnClipSpaceClickListener() {
                    @Override
                    public void onClipInnerClick(NoviceGuideFrameView view) {

                    }

                    @Override
                    public void onClipOutClick(NoviceGuideFrameView view) {
                        noviceGuideView.dismiss();
                        ink_icon.setInkCombo(inkCombo);//更新连击数
                        int[] iconLocation = ink_icon.getLocation();
                        getInkPlateView().show(showDuration, strokeCount, goalCount, scoreAdded, bloodAdded, iconLocation);
                    }
                });
            } else {
                ink_icon.setInkCombo(inkCombo);//更新连击数
                int[] iconLocation = ink_icon.getLocation();
                getInkPlateView().show(showDuration, strokeCount, goalCount, scoreAdded, bloodAdded, iconLocation);
            }
        }

        void postInkPlateShow(int showDuration, int strokeCount, int goalCount, int scoreAdded, int bloodAdded, int inkCombo) {
            this.showDuration = showDuration;
            this.strokeCount = strokeCount;
            this.goalCount = goalCount;
            this.scoreAdded = scoreAdded;
            this.bloodAdded = bloodAdded;
            this.inkCombo = inkCombo;
            post(this);
        }
    }

    /**
     * The plate's blood bonus updates the bar with no shake. When the plate completes and no
     * overlay is up, the music resumes or the last tutorial tip is shown.
     */
    @Override
    public void onInkPlateBloodAdded(int inkPlateIndex, int blood, int totalTriggerIndex, boolean complete) {
        updateBloodRunnable.setBloodAndShock(blood, false);
        if (inkPlateView != null) inkPlateView.updateBlood(inkPlateIndex, blood);

        // Skipping this while paused, failed or in demo-over leaves the music stopped until the
        // user chooses to continue.
        if (complete && getDialogShowState() == State.STATE_NORMAL && mediaPlayer != null) {
            onInkPlateCompleteShowNoviceIfNeed();
        }
    }

    private UpdateScoreRunnable updateScoreRunnable;

    /**
     * Score gains from the plate follow the same resume-or-tutorial rule as blood gains on
     * completion.
     */
    @Override
    public void onInkPlateScoreAdded(int selfIndex, int inkPlateIndex, int score, int totalTriggerIndex, boolean complete) {
        updateScoreRunnable.setScoreAndRank(selfIndex, score);
        if (inkPlateView != null) inkPlateView.updateScore(inkPlateIndex, score);

        if (complete && getDialogShowState() == State.STATE_NORMAL && mediaPlayer != null) {
            onInkPlateCompleteShowNoviceIfNeed();
        }
    }

    /**
     * 刷新分数的runnable
     */
    private class UpdateScoreRunnable implements Runnable {
        /**
         * Shares the top-bar post queue with the other top-view updates.
         */
        private int score;
        private int selfIndex;

        @Override
        public void run() {
            challengeTopView.setScore(score);
            if (!mCopyData.isDemoType() && goalsView != null) {
                goalsView.setCurrentUserScore(score, selfIndex);
            }
        }

        /**
         * Stores the calculator's selfIndex alongside the score for the goals view, then posts to
         * challengeTopView.
         */
        void setScoreAndRank(int selfIndex, int score) {
            this.selfIndex = selfIndex;
            this.score = score;
            challengeTopView.post(this);
        }
    }

    /**
     * In state 7 this moves to state 8 and shows the final tip around the goals view. Any tap
     * closes it: on the last stroke it posts success 3 directly, because onGameEnd ignores calls
     * until the state is 0; otherwise the state becomes 0 and the music resumes. In any other
     * state it simply resumes.
     */
    private void onInkPlateCompleteShowNoviceIfNeed() {
        if (noviceGuideState == 7) {//显示当墨盒新手指引显示完毕新手指引结束
            noviceGuideState = 8;//7完成8说明墨盒指引完成了
            RectF rect = getViewRect(goalsView);
            if (noviceGuideView != null)
                noviceGuideView.showAfterInkPlate(rect, new NoviceGuideFrameView.OnClipSpaceClickListener() {
                    @Override
                    public void onClipInnerClick(NoviceGuideFrameView view) {
                        noviceGuideView.dismiss();
                        // Both tap handlers do the same thing, so a tap anywhere finishes the
                        // tutorial.
                        if (isLastLine()) {
                            if (L.isEnable()) L.i(TAG, "onClipInnerClick.....lastLine:true");
                            callbackRunnable.postCallbackEvent(3);
                        } else {
                            if (L.isEnable()) L.i(TAG, "onClipInnerClick.....lastLine:false");
                            noviceGuideState = 0;
                            if (mediaPlayer != null) mediaPlayer.resume();
                        }
                    }

                    @Override
                    public void onClipOutClick(NoviceGuideFrameView view) {
                        noviceGuideView.dismiss();
                        if (isLastLine()) {
                            if (L.isEnable()) L.i(TAG, "onClipInnerClick.....lastLine:true");
                            callbackRunnable.postCallbackEvent(3);
                        } else {
                            if (L.isEnable()) L.i(TAG, "onClipInnerClick.....lastLine:false");
                            noviceGuideState = 0;
                            if (mediaPlayer != null) mediaPlayer.resume();
                        }
                    }
                });
        } else {
            if (mediaPlayer != null) mediaPlayer.resume();
        }
    }

    /**
     * True only at the final stroke of the final word. Example: 3 words, the last with 4 strokes,
     * is true when index[1] == 2 and index[2] == 3. It is false before any stroke callback has set
     * currentIndex.
     */
    private boolean isLastLine() {
        if (currentIndex != null && currentIndex[1] == mData.wordList.size() - 1) {
            CopyTransformData.ModelWord word = mData.wordList.get(currentIndex[1]);
            return currentIndex[2] == word.lineList.size() - 1;
        }
        return false;
    }

    /***********************************
     * 播放处理
     **********************************/

    /**
     * 触摸监听
     *
     * @param action touch action
     * @param x      x轴
     * @param y      y轴
     */
    @Override
    public void onTouchEvent(int action, float x, float y) {
        // Every touch goes to the guide view. During the first traced stroke (state 4), lifting or
        // cancelling moves to state 5, resumes the music and closes the tip.
        guideView.onTouchEvent(action, x, y);
        if (noviceGuideState == 4) {//新手引导的时候手抬起，结束新手引导
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                noviceGuideState = 5;
                if (mediaPlayer != null) mediaPlayer.resume();
                noviceGuideView.dismiss();
            }
        }
    }

    /**
     * Does nothing if either argument is null. Derived timing fields are filled in on mData before
     * any child reads it.
     */
    public void setData(CopyTransformData transformData, CopyData copyData) {
        if (transformData == null || copyData == null) return;
        mData = transformData;
        mCopyData = copyData;

        // One beat is 20 dp in pixels on the scrolling track.
        mData.markSize = getResources().getDisplayMetrics().density * 20;//每一拍的大小
        if (mData.challengeTimeMillis > 0) {
            // When no beat length is given, it comes from BPM: 120 BPM gives 60000 / 120 = 500 ms.
            if (mData.markDuration == 0 && mData.musicBPM > 0) mData.markDuration = 60000 / mData.musicBPM;
            // Full track length in pixels. Example: a 60000 ms challenge with 60 px beats of 500
            // ms gives 60000 × 60 / 500 = 7200 px.
            mData.markTotalSize = mData.challengeTimeMillis * mData.markSize / mData.markDuration;
        }

        // Defaults the lead time to 200 ms when it is zero or negative.
        if (mData.timeComeOutEarly <= 0) mData.timeComeOutEarly = 200;

        if (L.isEnable()) {
            L.i(TAG, "setData..... transformData:" + transformData.toString());
            L.i(TAG, "setData..... copyData:" + copyData.toString());
        }

        // Numbers every word and stroke by its position and resets each stroke's running index, so
        // data reused for a restart starts from the beginning.
        final int wordSize = mData.wordList.size();
        for (int i = 0; i < wordSize; i++) {
            CopyTransformData.ModelWord word = mData.wordList.get(i);
            word.wordIndex = i;
            int size = word.lineList.size();
            for (int l = 0; l < size; l++) {
                CopyTransformData.ModelLine line = word.lineList.get(l);
                // Clears the per-stroke running index left over from an earlier run.
                line.index = 0;//重置index
                line.lineIndex = l;
            }
        }

        challengeTopView.setData(mData, mCopyData);
        getCalculator().setData(mData, mCopyData);
        guideView.setData(mData, mCopyData);

        // Reads the first word without a size check, so wordList must not be empty.
        CopyTransformData.ModelWord firstWord = mData.wordList.get(0);
        if (firstWord.lineList.size() > 0) {
            CopyTransformData.ModelLine firstLine = firstWord.lineList.get(0);
            firstLineStartTime = firstLine.startTime;
        }
        if (firstWord.lineList.size() > 1) {
            CopyTransformData.ModelLine secondLine = firstWord.lineList.get(1);
            secondLineStartTime = secondLine.startTime;
        }

        ink_icon.setChallengeType(mCopyData.challengeType);
        // Demo hides the goals panel. Game type builds a view for its mode: ranking, challenge,
        // live or coin, with a missing or unknown mode treated as ranking. Any other type uses the
        // older ranking view.
        if (mCopyData.isDemoType()) {//演示类型不显示右侧goalsView
            goalsParentView.setVisibility(INVISIBLE);
        } else {
            if (mCopyData.isGameType()) {
                goalsParentView.removeAllViews();
                Typeface typeface = null;
                // If the asset font can't be loaded, typeface stays null and the views keep their
                // default font.
                try {
                    AssetManager am = getContext().getAssets();
                    typeface = Typeface.createFromAsset(am, "font/colour_number.ttf");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Without a game mode the ranking view is used, the same as the fallback branch.
                if (mCopyData.gameMode == null) {
                    goalsView = new ChallengeGoalsRankingView(getContext());
                } else {
                    if (mCopyData.gameMode.isRankingMode()) {//排行榜类型
                        goalsView = new ChallengeGoalsRankingView(getContext());

                    } else if (mCopyData.gameMode.isChallengeMode()) {//目的类型
                        goalsView = new ChallengeGoalsChallengeView(getContext());
                        goalsView.setGoalsInChallengeMode(mCopyData.gameMode.lineGoals);
                        // Copies each stroke's lineType and costCount from the copy data into the
                        // transform data by matching word and stroke positions, so both lists must
                        // be the same shape.
                        for (int i = 0; i < mData.wordList.size(); i++) {
                            CopyData.ModelWord copyWord = mCopyData.words.get(i);
                            CopyTransformData.ModelWord transformWord = mData.wordList.get(i);
                            int size = copyWord.lineList.size();
                            for (int j = 0; j < size; j++) {
                                CopyData.ModelLine copyLine = copyWord.lineList.get(j);
                                CopyTransformData.ModelLine transformLine = transformWord.lineList.get(j);
                                transformLine.lineType = copyLine.lineType;
                                transformLine.costCount = copyLine.costCount;
                            }
                        }
                        if (typeface != null) challengeTopView.getLineTranslateView().setTypeface(typeface);

                    } else if (mCopyData.gameMode.isLiveMode()) {//生存类型
                        goalsView = new ChallengeGoalsLiveView(getContext());
                        // Both the countdown and count-up arguments start from the first
                        // configured countdown.
                        goalsView.setCountDownInLiveMode(mCopyData.gameMode.timeCountdowns[0], mCopyData.gameMode.timeCountdowns[0]);

                    } else if (mCopyData.gameMode.isWelfareMode()) {//收集金币类型
                        goalsView = new ChallengeGoalsCoinView(getContext());
                        goalsView.setTotalCoinInCoinMode(mCopyData.gameMode.allCoin);

                    } else {
                        //无效的类型也当做排行榜处理
                        goalsView = new ChallengeGoalsRankingView(getContext());
                    }
                }
                // Applied after the mode switch so every game-type goals view gets the font.
                if (typeface != null) goalsView.setTypeface(typeface);

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                goalsParentView.addView(goalsView, params);
            } else {
                // Outside game type the panel is added without the custom font.
                goalsView = new ChallengeGoalsRankingViewOld(getContext());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                goalsParentView.addView(goalsView, params);
            }
        }

        // The state field starts at 0, which counts as finished, so the tutorial runs only when
        // the copy data asks for it.
        if (mCopyData.isNoviceGuide) enableNoviceGuide();
    }

    /**
     * 开始播放
     */
    public void start() {
        // Posted so it runs after setData and the current layout pass. Game type shows the
        // introduction if there is one, or goes straight to the pen trial; other types mark the
        // tutorial done and play at once.
        post(new Runnable() {
            @Override
            public void run() {
                if (mCopyData.isGameType()) {//gamemode 类型如果没有课程引导显示试笔指引
                    if (hasIntroduction()) {//有课程引导
                        initIntroductionView();
                        introductionView.setData(mCopyData.introduction.introductionInfos);
                    } else {//无课程引导
                        startPenSetting();
                    }
                } else {//非游戏类型直接开始播放
                    noviceGuideState = 0;
                    startPlaying();
                }
            }
        });
    }

    /**
     * When the introduction finishes it hands over to the pen trial, the same step used when there
     * is no introduction.
     */
    private void initIntroductionView() {
        if (introductionView == null) {
            introductionView = (ChallengeIntroductionView) ((ViewStub) findViewById(R.id.vs_introduction)).inflate();
            introductionView.setListener(new ChallengeIntroductionView.CompleteListener() {
                @Override
                public void onComplete() {
                    startPenSetting();
                }
            });
        }
    }

    /**
     * True only when the introduction list exists and has at least one entry.
     */
    private boolean hasIntroduction() {
        return mCopyData.introduction != null && mCopyData.introduction.introductionInfos != null && !mCopyData.introduction.introductionInfos.isEmpty();
    }

    /**
     * Created once. Changing the pen clears the canvas with false, and finishing the trial starts
     * playback.
     */
    private void initPenSettingView() {
        if (penSettingView == null) {
            penSettingView = (ChallengePenSettingView) ((ViewStub) findViewById(R.id.vs_pen_setting)).inflate();
            penSettingView.setListener(new ChallengePenSettingView.PenSettingListener() {
                @Override
                public void onChanged() {
                    getCalculator().clearCanvas(false);
                }

                @Override
                public void onComplete() {
                    startPlaying();
                }
            });
            penSettingView.setData(mData, mCopyData);
        }
    }

    /**
     * Hides the gameplay controls for the trial. On a tutorial run the state moves 1→2 before
     * showPenSettingNoviceGuide, which needs 2. The calculator's key-point trigger is set to 6,
     * and the trial starts with false so the tip's tap starts the countdown.
     */
    private void startPenSetting() {
        setTrialPenIng(true);//试笔指引期间隐藏其他view
        initPenSettingView();
        // Only the first entry after enableNoviceGuide takes this branch, because the state leaves
        // 1 here.
        if (noviceGuideState == 1) {
            noviceGuideState = 2;
            getCalculator().setKeyPointTriggerNum(6);//新手指引时关键点触发数为6
            initNoviceGuideView();
            showPenSettingNoviceGuide();
            penSettingView.start(false);
        } else {
            penSettingView.start(true);
        }
    }

    /**
     * Shows the headset tip during the tutorial, creates the player once from the music file,
     * clears any overlay and the canvas, restores the controls hidden for the trial, then starts
     * playback.
     */
    private void startPlaying() {
        if (!isNoviceGuideComplete()) {
            initNoviceGuideView();
            noviceGuideView.showHeadsetTips();
        }
        // The player is reused across restarts within this view, so the listener is attached only
        // once.
        if (mediaPlayer == null) {
            mediaPlayer = new CopyMediaPlayer(new File(mCopyData.musicPath));
            mediaPlayer.setPlaybackListener(this);
        }
        // Hides any pause, fail or demo-over overlay left from before playback.
        showDialog(State.STATE_NORMAL);
        getCalculator().clearCanvas(true);
        setTrialPenIng(false);//隐藏试笔指引的时候显示隐藏的view

        if (mCopyData.isGameType()) {
            ink_bg.setVisibility(VISIBLE);
            ink_bg.start();
        } else {
            ink_bg.setVisibility(GONE);
        }
        mediaPlayer.start();
    }

    /**
     * True only when the trial view has been inflated and is visible.
     */
    private boolean isPenSettingViewShowing() {
        return penSettingView != null && penSettingView.getVisibility() == VISIBLE;
    }

    /**
     * Returns true while the tutorial runs so back is swallowed; otherwise defers to pause.
     */
    public boolean onBackPressed() {
        if (!isNoviceGuideComplete()) return true;
        return pause();
    }

    /**
     * Restarts only the trial countdown, and only when no overlay is up; paused music is left for
     * the continue button.
     */
    public void resume() {//页面恢复时，试笔界面继续倒计时
        if (isPenSettingViewShowing() && getDialogShowState() == State.STATE_NORMAL) {
            penSettingView.startCountDown();
        }
    }

    /**
     * Returns true when the back action was used here. An open overlay swallows it. Playing music
     * or a visible trial shows the pause overlay. A visible ink plate is paused unless its tips
     * are up, and it still returns true. Otherwise it returns false so the caller can handle back.
     */
    public boolean pause() {
        // Any visible overlay consumes the call without changing anything.
        if (getDialogShowState() != State.STATE_NORMAL) return true;
        if ((mediaPlayer != null && mediaPlayer.isPlaying()) || isPenSettingViewShowing()) {
            showDialog(State.STATE_PAUSE);
            pauseMusic();
            if (isPenSettingViewShowing()) penSettingView.stopCountDown();
            return true;
        } else if (inkPlateView != null && inkPlateView.isShowing()) {
            if (!inkPlateView.isTipsViewShowing()) {
                showDialog(State.STATE_PAUSE);
                inkPlateView.pause();
            }
            return true;
        }
        return false;
    }

    /**
     * Releases the player, the child views and the bitmap cache; the calculator is released only
     * if it was ever created.
     */
    public void onDestroy() {
        if (mediaPlayer != null) mediaPlayer.release();
        guideView.release();
        ink_bg.release();

        challengeTopView.release();
        if (goalsView != null) goalsView.release();
        if (penSettingView != null) penSettingView.release();
        if (noviceGuideView != null) noviceGuideView.release();

        FastBitmapCache.clearCache();
        if (calculator != null) calculator.release();
    }

    /**
     * Skipped in demo type and before setData has made a goals view.
     */
    public void setRankingInfo(List<ModelBookCopyUserList.CopiesModel> list) {
        if (!mCopyData.isDemoType() && goalsView != null) goalsView.setData(list);
    }

    /**
     * Pause works only after the tutorial. Continue resumes whatever was stopped: the ink plate
     * first, then the trial countdown, then the music. Exit finishes the current activity, and the
     * ink icon asks the calculator for a plate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pause://显示暂停界面
                if (isNoviceGuideComplete()) {
                    pauseMusic();
                    showDialog(State.STATE_PAUSE);
                    if (inkPlateView != null && inkPlateView.isShowing()) inkPlateView.pause();
                }
                break;

            // Continue closes the overlay first, so the following checks see the normal state.
            case R.id.iv_goon:
                showDialog(State.STATE_NORMAL);
                if (inkPlateView != null && inkPlateView.isShowing()) {
                    inkPlateView.resume();
                } else if (isPenSettingViewShowing()) {//显示试笔界面，点击继续开始倒计时
                    if (isNoviceGuideComplete()) penSettingView.startCountDown();
                } else if (mediaPlayer != null) {//其他情况点击继续为播放音乐
                    mediaPlayer.resume();
                }
                break;

            case R.id.iv_restart:
                onRestartInner(v);
                break;

            case R.id.iv_exit:
                FragmentActivity activity = QsHelper.getScreenHelper().currentActivity();
                if (activity != null) activity.finish();
                break;

            case R.id.ink_icon:
                getCalculator().showInkPlat();
                break;
        }
    }

    /**
     * Game type: a tutorial run reopens for free; otherwise an ink-point check decides between
     * reopening (after a 1 s animation when the button is a BloodReduceImageView) and the top-up
     * dialog. Other types reset in place and replay from 0.
     */
    private void onRestartInner(final View view) {
        if (mCopyData.isGameType()) {
            if (mCopyData.isNoviceGuide) {//新手指引是不消耗积分直接重新打开
                reopenCurrentActivity();
            } else {
                // On success canRestart stays false, because the activity is about to be replaced.
                if (canRestart) {
                    canRestart = false;
                    showLoading();
                    InkPointHelper.getInstance().checkInkPointAvailable(new InkPointHelper.InkPointEventListener() {
                        @Override
                        public void onCallback(boolean success, boolean availableStatus) {
                            dismissLoading();
                            if (success) {
                                if (availableStatus) {
                                    if (view instanceof BloodReduceImageView) {
                                        ((BloodReduceImageView) view).displayAnim();
                                        postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                reopenCurrentActivity();
                                            }
                                        }, 1000);
                                    } else {
                                        reopenCurrentActivity();
                                    }
                                } else {
                                    showInkPointAddDialog(view);
                                }
                            } else {
                                canRestart = true;
                                QsToast.show("获取数据异常，请重试");
                            }
                        }
                    });
                }
            }
            // Reports a level start for every restart tap in game type, including taps ignored
            // while a check is pending.
            EventUploadUtils.startGameLevel(mCopyData.getUMGameLevelId());
        } else {
            // Non-game restart keeps this activity: overlays close, views reset and the track
            // restarts at 0 ms.
            showDialog(State.STATE_NORMAL);
            resetAllView();
            if (mediaPlayer != null) mediaPlayer.startAt(0);
        }
    }

    /**
     * 显示积分不足的dialog
     */
    private void showInkPointAddDialog(final View view) {
        // After a top-up the balance is checked again and the restart goes ahead only if points
        // are now available. Closing the dialog lets the restart be tried again.
        InkPointAddDialog addDialog = new InkPointAddDialog();
        addDialog.setDialogListener(new InkPointAddDialog.InkPointAddDialogListener() {
            @Override
            public void onInkPointAddedSuccess(InkPointAddDialog dialog) {
                dialog.dismissAllowingStateLoss();//先关闭积分填充dialog
                InkPointHelper.getInstance().checkInkPointAvailable(new InkPointHelper.InkPointEventListener() {
                    @Override
                    public void onCallback(boolean success, boolean availableStatus) {
                        if (success) {
                            if (availableStatus) {
                                if (view instanceof BloodReduceImageView) {
                                    ((BloodReduceImageView) view).displayAnim();
                                    postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            reopenCurrentActivity();
                                        }
                                    }, 1000);
                                } else {
                                    reopenCurrentActivity();
                                }
                            } else {
                                canRestart = true;
                                QsToast.show("数据异常");
                            }
                        } else {
                            canRestart = true;
                            QsToast.show("获取数据异常，请重试");
                        }
                    }
                });
            }

            // Sets canRestart back to true whenever the dialog closes, so the restart button works
            // again.
            @Override
            public void onDismiss() {
                canRestart = true;
            }
        });
        addDialog.show();
    }

    /**
     * 重新打开当前的copyActivity
     */
    private void reopenCurrentActivity() {
        // Resets the views, then starts a new instance of the same activity class with both data
        // objects under the bundle keys shown, and finishes this one.
        resetAllView();
        FragmentActivity activity = QsHelper.getScreenHelper().currentActivity();
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bk_book_transform_data", mData);
            bundle.putSerializable("bk_book_copy_data", mCopyData);
            QsHelper.intent2Activity(activity.getClass(), bundle, R.anim.alpha_in, 0);
            activity.finish();
        }
    }

    /**
     * 停止播放音频
     */
    private void pauseMusic() {
        // Does nothing before startPlaying has created the player.
        if (mediaPlayer != null) mediaPlayer.pause();
    }

    /**
     * 底部重置、暂停等弹窗
     */
    private void showDialog(State state) {
        // Each state hides the other overlays. The first request inflates the stub, which makes it
        // visible, and later requests only toggle visibility. Change getDialogShowState along with
        // this.
        switch (state) {
            case STATE_NORMAL:
                if (vg_demo_over != null) vg_demo_over.setVisibility(GONE);
                if (vg_pause != null) vg_pause.setVisibility(GONE);
                if (vg_challenge_fail != null) vg_challenge_fail.setVisibility(GONE);
                break;
            case STATE_PAUSE:
                if (vg_pause == null) {
                    vg_pause = (ViewGroup) ((ViewStub) findViewById(R.id.vs_challenge_pause)).inflate();
                    vg_pause.findViewById(R.id.iv_restart).setOnClickListener(this);
                    vg_pause.findViewById(R.id.iv_goon).setOnClickListener(this);
                    View exit = vg_pause.findViewById(R.id.iv_exit);
                    // The exit button is hidden during the tutorial, so the only ways out there
                    // are continue and restart.
                    if (mCopyData.isNoviceGuide) {
                        exit.setVisibility(GONE);
                    } else {
                        exit.setOnClickListener(this);
                    }
                } else {
                    vg_pause.setVisibility(VISIBLE);
                }
                if (vg_demo_over != null) vg_demo_over.setVisibility(GONE);
                if (vg_challenge_fail != null) vg_challenge_fail.setVisibility(GONE);
                break;
            case STATE_DEMO_OVER:
                if (vg_demo_over == null) {
                    vg_demo_over = (ViewGroup) ((ViewStub) findViewById(R.id.vs_demo_over)).inflate();
                } else {
                    vg_demo_over.setVisibility(VISIBLE);
                }
                if (vg_pause != null) vg_pause.setVisibility(GONE);
                if (vg_challenge_fail != null) vg_challenge_fail.setVisibility(GONE);
                break;

            case STATE_FAIL:
                 {
                    // Saves the star count into the copy data before the fail view reads it in
                    // setData.
                    mCopyData.startCount = challengeTopView.getStarCount();
                    if (vg_challenge_fail == null) {
                        // The layout is chosen only before the first inflation; after that the
                        // inflated view is reused.
                        ViewStub viewStub = (ViewStub) findViewById(R.id.vs_challenge_failed);
                        if (mCopyData.isGameType()) {
                            viewStub.setLayoutResource(R.layout.view_challenge_failed);
                        } else {
                            viewStub.setLayoutResource(R.layout.view_challenge_failed_old);
                        }
                        vg_challenge_fail = (ChallengeFailedParent) viewStub.inflate();
                    } else {
                        vg_challenge_fail.setVisibility(VISIBLE);
                    }
                    // Playback progress as a percentage, e.g. 30000 of 60000 ms gives 50; it is 0
                    // when the challenge length is not positive.
                    int progress = mData.challengeTimeMillis > 0 ? currentTimeMillis * 100 / mData.challengeTimeMillis : 0;
                    vg_challenge_fail.setData(mCopyData, mData, progress);
                    if (vg_demo_over != null) vg_demo_over.setVisibility(GONE);
                    if (vg_pause != null) vg_pause.setVisibility(GONE);
                }
                break;
        }
    }

    /**
     * Checked in a fixed order: demo-over, then pause, then fail; NORMAL means none of them is
     * visible.
     */
    private State getDialogShowState() {//和上面成对修改
        if (vg_demo_over != null && vg_demo_over.getVisibility() == VISIBLE) {
            return State.STATE_DEMO_OVER;
        } else if (vg_pause != null && vg_pause.getVisibility() == VISIBLE) {
            return State.STATE_PAUSE;
        } else if (vg_challenge_fail != null && vg_challenge_fail.getVisibility() == VISIBLE) {
            return State.STATE_FAIL;
        }
        return State.STATE_NORMAL;
    }

    /**
     * Hides the goals panel, the ink icon, the pause button and the blood bar during the pen
     * trial, and disables the two buttons so they can't be tapped.
     */
    public void setTrialPenIng(boolean trailPenIng) {
        if (goalsView != null) goalsView.setVisibility(trailPenIng ? INVISIBLE : VISIBLE);
        ink_icon.setVisibility(trailPenIng ? INVISIBLE : VISIBLE);
        iv_pause.setVisibility(trailPenIng ? INVISIBLE : VISIBLE);
        challengeTopView.getBloodView().setVisibility(trailPenIng ? INVISIBLE : VISIBLE);
        iv_pause.setEnabled(!trailPenIng);
        ink_icon.setEnabled(!trailPenIng);
    }

    /**
     * Inflated on first use with the new layout for game type and the older one otherwise, and
     * given the shared calculator.
     */
    private ChallengeInkPlateViewParent getInkPlateView() {
        if (inkPlateView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_ink_plate);
            if (mCopyData.isGameType()) {
                viewStub.setLayoutResource(R.layout.view_copy_challenge_ink_plate_new);
            } else {
                viewStub.setLayoutResource(R.layout.view_copy_challenge_ink_plate);
            }
            inkPlateView = (ChallengeInkPlateViewParent) viewStub.inflate();
            inkPlateView.setCalculator(getCalculator());
        }
        return inkPlateView;
    }

    /**
     * The implementation is picked on the first call from the game type, so mCopyData must already
     * be set. This view is passed to its constructor and also registered as its score callback.
     */
    ChallengeCalculator getCalculator() {
        if (calculator == null) {
            if (mCopyData.isGameType()) {
                calculator = new ChallengeCalculatorImpl(this);
            } else {
                calculator = new ChallengeScoreCalculator(this);
            }
            calculator.setScoreCallback(this);
        }
        return calculator;
    }

    /*******************新手指引***********************/
    private void enableNoviceGuide() {
        // State 1 means the tutorial is waiting to start; startPenSetting moves it on.
        noviceGuideState = 1;//1：新手引导未开始
        if (L.isEnable()) L.i(TAG, "enableNoviceGuide..........");
    }

    /**
     * Only state 0 counts as finished; the tutorial sets 0 after its last tip, and non-game start
     * sets it directly.
     */
    public boolean isNoviceGuideComplete() {
        return noviceGuideState == 0;
    }

    /**
     * Receives end-of-run events from onGameEnd, onBloodCallback and the tutorial's final tip.
     */
    private CallbackRunnable callbackRunnable;

    /**
     * 游戏结束界面回调操作
     */
    private class CallbackRunnable implements Runnable {
        /**
         * Shared by all events; if two are posted before a run, the last code wins and runs for
         * both posts.
         */
        private int callbackCode;

        /**
         * Code 0 pauses, 3 stops the music and shows the success or demo result, and 4 shows the
         * fail overlay with its sound; any other code does nothing.
         */
        @Override
        public void run() {
            L.i(TAG, "CallbackRunnable....eventCode:" + callbackCode);
            switch (callbackCode) {
                case 0://暂停
                    pauseMusic();
                    showDialog(State.STATE_PAUSE);

                    break;
                case 3://挑战成功
                    pauseMusic();
                    guideView.resetView();
                    if (mCopyData.isDemoType()) {
                        showDemoOverView();
                    } else {
                        showChallengeOverView();
                    }
                    if (mCopyData.isGameType()) EventUploadUtils.finishGameLevel(mCopyData.getUMGameLevelId());
                    break;
                case 4://挑战失败
                    pauseMusic();
                    guideView.resetView();
                    showDialog(State.STATE_FAIL);
                    CopySoundPool.getInstance().play(CopySoundPool.Music.CHALLENGE_FAILED);
                    EventUploadUtils.uploadEvent(EventUploadUtils.EventType.挑战失败);
                    break;
            }
        }

        /**
         * Stores the code, then posts this runnable so the result UI changes on the UI thread.
         */
        void postCallbackEvent(int eventCode) {
            if (L.isEnable()) L.i(TAG, "postCallbackEventCode...........code:" + eventCode);
            callbackCode = eventCode;
            post(this);
        }
    }

    /**
     * After a 1 s delay, saves the star count and opens the success screen for game type or the
     * score screen otherwise, then finishes the current activity.
     */
    private void showChallengeOverView() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mCopyData.startCount = challengeTopView.getStarCount();
                Bundle bundle = new Bundle();
                bundle.putSerializable("copy_transform_data", mData);
                bundle.putSerializable("copy_data", mCopyData);
                FragmentActivity activity = QsHelper.getScreenHelper().currentActivity();
                QsHelper.intent2Activity(mCopyData.isGameType() ? ChallengeSuccessActivity.class : ChallengeBookScoreShowActivity.class, bundle);
                activity.finish();
            }
        }, 1000);
    }

    /**
     * 演示模式挑战完成界面显示
     */
    private void showDemoOverView() {
        // After 800 ms, shows the demo-over overlay with stars, the last total score from
        // UpdateTopViewRunnable and the combo from the copy data; close finishes the activity.
        postDelayed(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                guideView.resetView();
                showDialog(State.STATE_DEMO_OVER);

                ImageView star0 = (ImageView) vg_demo_over.findViewById(R.id.iv_star_0);
                ImageView star1 = (ImageView) vg_demo_over.findViewById(R.id.iv_star_1);
                ImageView star2 = (ImageView) vg_demo_over.findViewById(R.id.iv_star_2);
                TextView totalScore = (TextView) vg_demo_over.findViewById(R.id.tv_total_score);
                TextView totalCombo = (TextView) vg_demo_over.findViewById(R.id.tv_total_combo);

                // Stars fill by threshold: with 2 stars, star0 and star1 are full and star2 is an
                // outline.
                int starCount = challengeTopView.getStarCount();
                setStarImage(star2, starCount >= 3);
                setStarImage(star1, starCount >= 2);
                setStarImage(star0, starCount >= 1);
                totalScore.setText(updateTopViewRunnable.totalScore + "分");
                totalCombo.setText("连击" + mCopyData.combo);

                vg_demo_over.findViewById(R.id.iv_demo_close).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QsHelper.getScreenHelper().currentActivity().finish();
                    }
                });
            }

            private void setStarImage(ImageView imageView, boolean add) {
                imageView.setImageResource(add ? R.mipmap.ic_star_yellow_full : R.mipmap.ic_star_yellow_stroke);
            }
        }, 800);
    }

    /**
     * Reuses one dialog and doesn't show it again while it is already added or showing.
     */
    private void showLoading() {
        if (progressDialog == null) progressDialog = new CommonProgressDialog();
        progressDialog.setMessage("加载中");
        progressDialog.setCancelable(true);
        if (progressDialog.isAdded() || progressDialog.isShowing()) return;
        progressDialog.setIsShowing(true);
        progressDialog.show();
    }

    /**
     * Does nothing if showLoading never ran.
     */
    private void dismissLoading() {
        if (progressDialog != null) progressDialog.dismissAllowingStateLoss();
    }
}
