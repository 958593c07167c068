/*
 * Hosts the panel inflated from view_copy_challenge_top, links the preview to the particle view
 * and forwards score, life, preview and tag calls to the child views. setData must run first: it
 * sets the maximum score at 100 per word and shows the first word's image. After layout, it also
 * hands the word view's window position to the particle view. update is then called repeatedly
 * with an elapsed duration and a three-part index. It turns the guide line yellow inside a line's
 * time span, switches to the next word's image once the current word ends, and recolours particles
 * when the first index changes. resetView restores the starting state.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prinerex.R;
import com.prinerex.function.writing.model.CopyData;

import java.util.Iterator;

public class ChallengeTopView extends FrameLayout {

    /**
     * 星级评价
     */
    private ChallengeScoreProgressView progressView;

    /**
     * 过线中途显示效果
     */
    private ChallengeLineTranslateView lineTranslateView;

    private ChallengeForceInvalidateView wordView;
    private View lineView;

    /**
     * 血量
     */
    private ChallengeBloodProgressView bloodView;

    private ChallengeParticleView articleView;

    /**
     * 预览
     */
    private ChallengePreviewView previewView;

    /**
     * 星级评价文案
     */
    private ChallengeScoreTagView sct_tag;

    private ImageView scrollerView;

    private CopyTransformData transformData;
    private CopyData copyData;

    /**
     * Last index triple seen by update, compared element by element so the particle colour is only
     * reparsed when one part changes; it starts at all zeros, so an all-zero first call changes
     * nothing.
     */
    private int[] mCurrentIndex = new int[3];

    /**
     * Word whose image was last loaded as the upcoming one. It stops update from reloading the
     * same bitmap on every call, and resetView clears it so the switch happens again.
     */
    private CopyTransformData.ModelWord lastNextWord;

    public ChallengeTopView(@NonNull Context context) {
        super(context);
        init();
    }

    public ChallengeTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View rootView = inflate(getContext(), R.layout.view_copy_challenge_top, this);
        scrollerView = rootView.findViewById(R.id.iv_scroller);
        progressView = rootView.findViewById(R.id.challenge_score);
        lineTranslateView = rootView.findViewById(R.id.challenge_translation);
        wordView = rootView.findViewById(R.id.challenge_word);
        bloodView = rootView.findViewById(R.id.pb_life);
        lineView = rootView.findViewById(R.id.view_line);
        articleView = rootView.findViewById(R.id.challenge_score_particle);
        previewView = rootView.findViewById(R.id.challenge_preview);
        sct_tag = rootView.findViewById(R.id.sct_tag);
        // Links the preview to the particle view once, right after both are found in the inflated
        // layout.
        previewView.registerParticleView(articleView);
    }

    void setData(final CopyTransformData transformData, CopyData copyData) {
        this.transformData = transformData;
        this.copyData = copyData;
        lineTranslateView.setData(transformData);
        previewView.setData(copyData);

        if (copyData.scoreCalculation != null) {
            CopyData.ModelScoreCalculation calculation = copyData.scoreCalculation;
            // Star thresholds are passed on only when 0 < starRatio0 < starRatio1 < starRatio2;
            // otherwise the progress view keeps whatever thresholds it already has.
            if (calculation.starRatio2 > calculation.starRatio1 && calculation.starRatio1
                    > calculation.starRatio0 && calculation.starRatio0 > 0) {
                progressView.setStarRatingValue(
                        calculation.starRatio0, calculation.starRatio1, calculation.starRatio2);
            }
        }

        if (transformData == null || transformData.wordList == null ||
                transformData.wordList.isEmpty()) return;

        // Each word is worth 100 points, so three words give a maximum of 300.
        int score = transformData.wordList.size() * 100;
        progressView.setMaxScore(score);

        final String imagePath = transformData.wordList.get(0).imagePath;
        wordView.setBackgroundBitmap(FastBitmapCache.getBitmap(imagePath));

        // Posted so it runs after the pending layout pass, when getLocationInWindow and getWidth
        // return real values instead of zeros.
        wordView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                wordView.getLocationInWindow(location);
                float x = location[0];
                float y = location[1];
                int width = wordView.getWidth();
                articleView.setAnimFromData(x, y, width);
            }
        });
    }

    /**
     * Requires setData with a non-empty word list first, and currentIndex must hold at least three
     * entries.
     */
    void update(int currentDuration, int[] currentIndex) {
        lineTranslateView.setCurrentDuration(currentDuration);

        // Walking back from the last word, the first word whose startTime has been reached is the
        // active one. For example, with starts 0, 3000 and 6000 and a duration of 4000, word 1 is
        // chosen and the loop breaks.
        int maxSize = transformData.wordList.size() - 1;
        for (int i = maxSize; i > -1; i--) {
            CopyTransformData.ModelWord modelWord = transformData.wordList.get(i);

            if (currentDuration >= modelWord.startTime) {

                boolean show = false;
                Iterator<CopyTransformData.ModelLine> iterator = modelWord.lineList.iterator();
                while (iterator.hasNext()) {
                    CopyTransformData.ModelLine modelLine = iterator.next();
                    // Both ends are inclusive, so the line stays yellow from a line's startTime
                    // through its endTime.
                    if (currentDuration >= modelLine.startTime && currentDuration <= modelLine.endTime) {
                        show = true;
                        break;
                    }
                }

                showYellowLine(show);

                if (currentDuration >= modelWord.endTime) {
                    // Once the active word has ended, the following word's image is shown ahead of
                    // its start; the last word has no successor, so nothing changes after it.
                    if (i < maxSize) {
                        CopyTransformData.ModelWord nextWord = transformData.wordList.get(i + 1);
                        if (lastNextWord != nextWord) {
                            lastNextWord = nextWord;
                            wordView.setBackgroundBitmap(FastBitmapCache.getBitmap(nextWord.imagePath));
                        }
                    }
                }


                break;
            }
        }

        boolean change = mCurrentIndex[0] != currentIndex[0]
                || mCurrentIndex[1] != currentIndex[1]
                || mCurrentIndex[2] != currentIndex[2];


        if (change) {
            mCurrentIndex[0] = currentIndex[0];
            mCurrentIndex[1] = currentIndex[1];
            mCurrentIndex[2] = currentIndex[2];

            // A first index of 0 leaves the particle colour as it was. Otherwise it selects words
            // entry index minus 1, whose brushColor must be a string Color.parseColor accepts, or
            // the call throws.
            if (mCurrentIndex[0] > 0) {
                String color = copyData.words.get(mCurrentIndex[0] - 1).brushColor;
                articleView.setStarColor(Color.parseColor(color));
            }
        }
    }

    private void showYellowLine(boolean show) {
        if (show) {
            // The tag records the current state, so the background is only reset when the state
            // flips rather than on every update.
            if (!"1".equals(lineView.getTag())) {
                lineView.setTag("1");
                lineView.setBackgroundColor(0xFFFFC410);
            }

        } else {
            if (!"0".equals(lineView.getTag())) {
                lineView.setTag("0");
                lineView.setBackgroundColor(0xFF464646);
            }
        }
    }

    ChallengeForceInvalidateView getWordView() {
        return wordView;
    }

    void updatePreviewView(int[] currentIndex, Bitmap currentBitmap) {
        previewView.addStroke(currentIndex, currentBitmap);
    }

    void setScore(int current) {
        progressView.setScore(current);
    }

    int getScore() {
        return progressView.getScore();
    }

    void setBlood(int blood) {
        bloodView.setProgress(blood);
    }

    int getBlood() {
        return bloodView.getProgress();
    }

    public void setMaxBlood(int blood) {
        bloodView.setMax(blood);
    }

    int getStarCount() {
        return progressView.getStarCount();
    }

    void showScoreRatingTag(int starCount) {
        sct_tag.showTagByScore(starCount);
    }

    RectF getStarRect() {
        return progressView.getStarRect();
    }

    void startScrollAnim() {
        Drawable drawable = scrollerView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable)drawable).start();
        }

    }

    void stopScrollAnim() {
        Drawable drawable = scrollerView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable)drawable).stop();
        }
    }

    void resetView() {
        progressView.resetView();
        previewView.resetView();
        // Life returns to whatever maximum setMaxBlood last set.
        bloodView.setProgress(bloodView.getMax());
        lastNextWord = null;

        // Without word data only the counters are reset, and the word view keeps its current
        // image.
        if (transformData == null || transformData.wordList == null ||
                transformData.wordList.isEmpty()) return;

        CopyTransformData.ModelWord word = transformData.wordList.get(0);
        wordView.setBackgroundBitmap(FastBitmapCache.getBitmap(word.imagePath));
    }

    ChallengeBloodProgressView getBloodView() {
        return bloodView;
    }

    ChallengeLineTranslateView getLineTranslateView() {
        return lineTranslateView;
    }

    void release() {
        bloodView.release();
    }
}
