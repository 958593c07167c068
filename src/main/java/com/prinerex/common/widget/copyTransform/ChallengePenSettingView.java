/*
 * Shows a pen-setting panel that slides down, counts down ten seconds and then slides back up,
 * after which it notifies the listener. The brush width and brush type chosen in the panel are
 * written to every word of the given CopyData. setData builds a PenCountDown that binds the
 * panel's controls and acts as a self-posting Runnable; start, startCountDown, stopCountDown and
 * release forward to it, so they do nothing until setData has run. The panel starts INVISIBLE
 * rather than GONE, so it is laid out and has a height to slide before it is first shown.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.widget.ThicknessAdjustmentView;
import com.prinerex.function.writing.model.CopyData;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.ArrayList;
import java.util.List;

public class ChallengePenSettingView extends FrameLayout implements ChallengeRecyclable {
    private PenCountDown runnable;
    private PenSettingListener listener;

    public ChallengePenSettingView(Context context) {
        super(context);
        init();
    }

    public ChallengePenSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengePenSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setVisibility(INVISIBLE);
        inflate(getContext(), R.layout.view_copy_challenge_trail_pen, this);
    }

    void setData(CopyTransformData transformData, CopyData copyData) {
        // Each call builds a new countdown with a cleared started flag, so setData is the way to
        // allow start to run again.
        runnable = new PenCountDown(transformData, copyData);
    }

    void setListener(PenSettingListener listener) {
        this.listener = listener;
    }

    void start(boolean needCountDown) {
        if (runnable != null) runnable.begin(needCountDown);
    }

    void startCountDown() {
        if (runnable != null) runnable.resumeCountDown();
    }

    void stopCountDown() {
        if (runnable != null) runnable.pauseCountDown();
    }

    @Override
    public void release() {
        if (runnable != null) {
            runnable.pauseCountDown();
            removeCallbacks(runnable);
        }
    }

    /**
     * Runs in three phases measured by remainingTime: a 300 ms slide-in at 16 ms steps, a
     * countdown at one-second steps, and a 300 ms slide-out, after which onComplete fires.
     */
    private class PenCountDown implements Runnable {
        private final CopyData      copyData;
        private       float         slideDistance = 300;
        private       int           countSeconds  = 10;
        private       float         totalTime;
        private       float         remainingTime;
        private       boolean       started;
        private       boolean       counting;
        /**
         * Read lazily on the first run and retried while it is still 0, since the height is only
         * known after layout.
         */
        private       int           viewHeight;
        private       TextView      countDownView;
        /**
         * Holds the seven brush-type option views, so a click can deselect all the others.
         */
        private       List<View>    optionViews   = new ArrayList<>(7);

        PenCountDown(CopyTransformData transformData, final CopyData copyData) {
            this.copyData = copyData;
            // copyIndex is treated as 1-based: a first word with copyIndex 3 reads words.get(2).
            int index = transformData.wordList.get(0).copyIndex - 1;
            final CopyData.ModelWord modelWord = copyData.words.get(index);
            float brushWidth = modelWord.brushWidth;
            // A width of zero or less falls back to 20 before it is shown on the slider.
            if (brushWidth <= 0) brushWidth = 20;
            ThicknessAdjustmentView thicknessAdjustmentView = (ThicknessAdjustmentView) findViewById(R.id.tav_pen);
            thicknessAdjustmentView.setValue((int) brushWidth);
            thicknessAdjustmentView.setOnSizeChangedListener(new ThicknessAdjustmentView.OnSizeChangedListener() {
                @Override
                public void onSizeChanged(int value) {
                    // A slider change sets the same width on every word, not only the one whose
                    // value was shown.
                    for (CopyData.ModelWord word : copyData.words) {
                        word.brushWidth = value;
                    }
                    if (listener != null) listener.onChanged();
                }
            });

            int brushType = modelWord.brushType;
            bindOption(R.id.view_yuantou, 2, brushType);
            bindOption(R.id.view_xiuli, 6, brushType);
            bindOption(R.id.view_langhao, 3, brushType);
            bindOption(R.id.view_yanghao, 4, brushType);
            bindOption(R.id.view_gangbi, 1, brushType);
            bindOption(R.id.view_qianbi, 0, brushType);
            bindOption(R.id.view_labi, 5, brushType);

            findViewById(R.id.tv_ok).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipToEnd();
                }
            });
        }

        /**
         * Tags the view with its integer brush type, marks it selected when it matches the current
         * type, and on click selects only that view and writes the type to every word.
         */
        private void bindOption(int viewId, int option, int current) {
            View view = findViewById(viewId);
            optionViews.add(view);
            view.setSelected(option == current);
            view.setTag(option);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (View view1 : optionViews) {
                        view1.setSelected(view1 == v);
                    }
                    int tag = (int) v.getTag();
                    for (CopyData.ModelWord word : copyData.words) {
                        word.brushType = tag;
                    }
                    if (listener != null) listener.onChanged();
                }
            });
        }

        @Override
        public void run() {
            if (viewHeight == 0) viewHeight = getHeight();
            // Slide-in phase: e.g. totalTime 10600 ms; after the first step the elapsed time is 16
            // ms, so the panel sits at −height × (1 − 16/300), about 95% hidden.
            if (totalTime - remainingTime < slideDistance) {
                remainingTime -= 16F;
                float ratio = (totalTime - remainingTime) / slideDistance;
                float targetY = -viewHeight * (1 - ratio);
                setTranslationY(targetY > 0 ? 0 : targetY);
                postDelayed(this, 16);
                if (getVisibility() != VISIBLE) setVisibility(VISIBLE);

            } else {
                // Countdown phase: after the slide-in, remainingTime is 10296 ms, which shows
                // round(9.996) = 10; each tick removes 1000 ms, so the text goes 10, 9 … 1 before
                // 296 ms remains.
                if (remainingTime > slideDistance) {
                    setTranslationY(0);
                    int seconds = Math.round((remainingTime - slideDistance) / 1000F);
                    if (seconds < 0) seconds = 0;
                    if (countDownView == null) countDownView = (TextView) findViewById(R.id.tv_count_down);
                    countDownView.setText(QsHelper.getString(R.string.trail_pen_count_down, seconds));
                    remainingTime -= 1000F;
                    // Without counting, the current number stays on screen and no further tick is
                    // posted until resumeCountDown posts again.
                    if (counting) postDelayed(this, 1000);
                } else {
                    // Slide-out phase: the ratio shrinks from remainingTime/300 towards 0, moving
                    // the panel back up by its height.
                    remainingTime -= 16F;
                    if (remainingTime <= 0) {
                        removeCallbacks(this);
                        // With no listener the runnable stops posting and leaves the panel where
                        // it is, without hiding it.
                        if (listener != null) {
                            setVisibility(GONE);
                            listener.onComplete();
                        }
                    } else {
                        float ratio = remainingTime / slideDistance;
                        setTranslationY(-viewHeight * (1 - ratio));
                        postDelayed(this, 16);
                    }
                }
            }
        }

        private void begin(boolean needCountDown) {
            // Only the first call per PenCountDown starts anything; later calls are ignored.
            if (started) return;
            started = true;
            counting = needCountDown;
            // Ten seconds of countdown plus one 300 ms slide at each end gives 10600 ms.
            totalTime = countSeconds * 1000 + slideDistance * 2;
            remainingTime = totalTime;
            post(this);
        }

        private void resumeCountDown() {
            this.counting = true;
            // Removes any pending post first so that resuming never runs two chains of callbacks
            // at once.
            removeCallbacks(this);
            post(this);
        }

        private void pauseCountDown() {
            this.counting = false;
            removeCallbacks(this);
        }

        private void skipToEnd() {
            // Setting remainingTime to the slide length sends the next run straight into the
            // slide-out phase, even during the slide-in, because the elapsed time is then well
            // over 300 ms.
            if (remainingTime > slideDistance) {
                remainingTime = slideDistance;
                removeCallbacks(this);
                post(this);
            }
        }
    }

    interface PenSettingListener {
        void onComplete();

        void onChanged();
    }
}
