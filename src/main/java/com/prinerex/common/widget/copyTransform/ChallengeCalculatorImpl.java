/*
 * Runs the scoring side of a timed stroke-copying challenge. updateTimeMillis is fed the elapsed
 * time. It finds the word and stroke line of transformData whose window holds that time, and calls
 * setIndex whenever the line's state changes between ready, writing and ended. A line is settled
 * by onStrokeComplete, from either the touch-up listener on a worker thread or the timeline in
 * setIndex. The line's isCalculated flag stops a second settlement. Settling deducts blood for
 * missed key points, composites and scores the stroke, updates combo, coins and goals, and may
 * open the ink plate. setData must run before updateTimeMillis or reset, since both dereference
 * copyData and transformData.
 */
package com.prinerex.common.widget.copyTransform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.SparseIntArray;
import android.widget.ImageView;

import com.prinerex.R;
import com.prinerex.bean.FontInfo;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.commonlogic.BrushConfig;
import com.prinerex.mrwritenative.Arithmetic;
import com.prinerex.old.dao.FontCharacterInfo;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.TouchSupportHelper;
import com.prinerex.view.DemoPath;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 类描述：新版-挑战类型计算器
 *
 */
public class ChallengeCalculatorImpl implements ChallengeCalculator {

    private final ChallengeMainView mainView;
    private ChallengeForceInvalidateView wordView;
    private ImageView strokeImage;
    private OnCalculateCallback scoreCallback;
    private Random random;
    /**
     * copyIndex of the word whose brush is applied, so the brush is re-applied only when the word
     * changes; -1 marks that the final settlement has run, and reset puts it back to 0.
     */
    private int lastCopyIndex;
    /**
     * currentPos and strokeIndex hold [copyIndex, wordIndex, lineIndex]. currentIndex is assigned
     * the very array passed to setIndex (currentPos), so the touch-up listener reads live values.
     * strokeIndex only advances once a word or line has actually started, not during its
     * early-reveal lead.
     */
    private int[] currentIndex, currentPos, strokeIndex;
    /**
     * writing is true between a non-final setIndex and the final one, and only then does touch-up
     * settle a line; gameEndPending makes a finished ink plate call onGameEnd.
     */
    private boolean complete, writing, calculateOnEarlyStart, gameEndPending;
    /**
     * comeState is the last line state passed to setIndex: 0 none, 1 ready, 2 writing, 3 ended.
     * blood starts at 100, and maxScore is 100 per word.
     */
    private int maxCombo, currentCombo, comeState, blood, maxScore, score, bonusScore, coinCount;

    /**
     * drawBitmap accumulates the strokes of the current word until setIndex clears it at word end;
     * strokeBitmap is the scratch image fed to the scorer.
     */
    private Bitmap strokeBitmap, drawBitmap;
    /**
     * One-slot holders for decodeOutline: each keeps a single reusable decode buffer, one for
     * guide outlines and one for scoring outlines.
     */
    private Bitmap[] outlineBitmaps, lineBitmaps;
    private Canvas strokeCanvas, canvas;

    private CopyTransformData transformData;
    private CopyData copyData;
    /**
     * Despite its name it stores the timeMillis of the last countdown update and is divided by
     * 1000 when compared.
     */
    private int lastCountdownSecond;
    /**
     * Coins needed to open the ink plate; also the maximum shown on the ink icon.
     */
    private int keyPointTriggerNum = 200;
    /**
     * Maps a line type to its accumulated goal count, reported through
     * updateGoalsViewInChallengeMode.
     */
    private SparseIntArray goalCounts = new SparseIntArray();

    /**
     * Looks up the stroke-outline image and word view inside mainView, sizes the index arrays to
     * three slots, and registers the listener that settles a line on touch-up.
     */
    ChallengeCalculatorImpl(ChallengeMainView mainView) {
        this.mainView = mainView;
        this.strokeImage = (ImageView) mainView.findViewById(R.id.iv_demo_path_stroke);
        this.wordView = (ChallengeForceInvalidateView) mainView.findViewById(R.id.iv_demo_path_word);
        random = new Random();
        blood = 100;
        currentPos = new int[3];
        strokeIndex = new int[3];
        outlineBitmaps = new Bitmap[1];
        lineBitmaps = new Bitmap[1];
        canvas = new Canvas();

        DemoPath.OnPathShowListener listener = new DemoPath.OnPathShowListener() {

            @Override
            public void OnDrawStart() {
            }

            @Override
            public void onTouchUpDrawingFinish(boolean calScore) {
                // Touch-up only counts while a line is in its writing window. Writing is disabled
                // at once, so one lift settles one line.
                if (writing) {
                    ChallengeCalculatorImpl.this.mainView.demoPathView.setWriteEnable(false);
                    ChallengeCalculatorImpl.this.mainView.guideView.setWriteEnabled(false);
                    if (!complete && currentIndex != null && ChallengeCalculatorImpl.this.copyData != null) {
                        // copyIndex is 1-based, so it is shifted to index copyData.words.
                        int wordIndex = currentIndex[0] - 1;
                        final CopyData.ModelWord copyWord = copyData.words.get(wordIndex);
                        final CopyData.ModelLine copyLine = copyWord.lineList.get(currentIndex[2]);
                        boolean isLastLine = currentIndex[2] == copyWord.lineList.size() - 1;
                        boolean isAllWordEnd = wordIndex == copyData.words.size() - 1 && isLastLine;
                        // The last line of the last word is left for the final setIndex(true, ...)
                        // from the timeline, which scores with calScore true. Marking isCalculated
                        // before queueing makes the timeline's ended state skip this line.
                        if (!isAllWordEnd && !copyLine.isCalculated) {
                            copyLine.isCalculated = true;
                            final boolean wordEnd = isLastLine;
                            final int[] index = {currentIndex[0], currentIndex[1], currentIndex[2]};
                            QsHelper.getThreadHelper().getWorkThreadPoll().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on a worker thread. The indices are copied when the task
                                    // is queued, not when it runs.
                                    CopyTransformData.ModelWord word = transformData.wordList.get(index[1]);
                                    CopyTransformData.ModelLine line = word.lineList.get(index[2]);
                                    onStrokeComplete(index, word, line, copyWord, copyLine, wordEnd, false);
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onTouchUpDrawingFinishSavedOne(boolean success) {
            }

            @Override
            public void OnDrawingInThreadCallBack() {
            }

            @Override
            public void OnPathShown(Bitmap bitmap) {
            }

            @Override
            public void onTouchEvent(int index, float x, float y) {
                // Raw touch points are passed straight to the callback.
                if (scoreCallback != null) {
                    scoreCallback.onTouchEvent(index, x, y);
                }
            }
        };
        mainView.demoPathView.setOnPathShowListener(listener);
        ChallengeTopView topView = mainView.challengeTopView;
        topView.setScore(0);
        topView.setMaxBlood(100);
        // The ink icon's combo maximum tracks keyPointTriggerNum, and setKeyPointTriggerNum
        // updates it again.
        mainView.ink_icon.setMaxCombo(keyPointTriggerNum);
    }

    @Override
    public void updateTimeMillis(int timeMillis, boolean showInkPlate) {
        // Live mode runs the countdown once per whole second. For example, lastCountdownSecond
        // 2500 and timeMillis 3200 give 3 > 2, so it runs with 3 and stores 3200.
        if (copyData.gameMode != null && copyData.gameMode.isLiveMode()) {
            int second = timeMillis / 1000;
            if (second > lastCountdownSecond / 1000) {
                applyLiveCountdown(second);
                lastCountdownSecond = timeMillis;
            }
        }
        // Past the level length, or when the ink plate is up: if any word was reached (copyIndex
        // is 1-based, so 0 means none), the final settlement runs. This repeats on every later
        // tick, but setIndex settles only once.
        if (timeMillis > transformData.challengeTimeMillis || showInkPlate) {
            if (currentPos[0] > 0) {
                setIndex(true, 3, currentPos);
            } else {
                //直接退出界面
                FragmentActivity activity = QsHelper.getScreenHelper().currentActivity();
                if (activity != null) activity.finish();
            }
        } else {
            // Finds the first word, then its first line, whose window widened by timeComeOutEarly
            // on both sides contains the time. If a word matches but none of its lines do, the
            // scan moves on to the next word.
            int comeResult = 0;
            aa:
            for (int i = 0; i < transformData.wordList.size(); i++) {
                CopyTransformData.ModelWord word = transformData.wordList.get(i);
                if (timeMillis < word.startTime - transformData.timeComeOutEarly || timeMillis > word.endTime + transformData.timeComeOutEarly) {
                    continue;
                }
                currentPos[0] = word.copyIndex;
                currentPos[1] = word.wordIndex;
                if (timeMillis >= word.startTime) {
                    strokeIndex[0] = word.copyIndex;
                    strokeIndex[1] = word.wordIndex;
                }
                for (int j = 0; j < word.lineList.size(); j++) {
                    CopyTransformData.ModelLine line = word.lineList.get(j);
                    if (timeMillis < line.startTime - transformData.timeComeOutEarly || timeMillis > line.endTime + transformData.timeComeOutEarly) {
                        continue;
                    }
                    currentPos[2] = line.lineIndex;

                    // Sends one extra ready call for the very first line when the level starts
                    // within the early-reveal lead; the flag is cleared so this happens once per
                    // setData or reset.
                    if (i == 0 && j == 0 && calculateOnEarlyStart) {
                        calculateOnEarlyStart = false;
                        if (L.isEnable()) {
                            L.i("ChallengeCalculatorNew", "set calculator index(fit A)..... lastComeState:" + 1 + ", index:" + Arrays.toString(currentPos));
                        }
                        setIndex(false, 1, currentPos);
                    }

                    // With timeComeOutEarly 500 and a line spanning 1000-2000: t=600 gives ready
                    // (1), t=1500 writing (2), t=2300 ended (3), and t=2600 no longer matches.
                    if (timeMillis < line.startTime) {//就绪
                        comeResult = 1;
                    } else {
                        if (timeMillis >= line.startTime && timeMillis <= line.endTime) {//进行中
                            strokeIndex[2] = line.lineIndex;
                            comeResult = 2;
                        } else if (timeMillis > line.endTime) {//结束
                            comeResult = 3;
                        }
                    }
                    break aa;
                }
            }

            // setIndex fires only on a state change; a tick that matches no line (0) keeps the old
            // state. Jumping to writing from any state but ready first inserts a ready call, so
            // the guide is shown and writing is enabled.
            if (comeResult > 0 && comeState != comeResult) {

                if (comeResult == 2 && comeState != 1) {//跨过1到了2，就额外补一个1
                    if (L.isEnable()) {
                        L.i("ChallengeCalculatorNew", "set calculator index(fit B)..... lastComeState:" + 1 + ", index:" + Arrays.toString(currentPos));
                    }
                    setIndex(false, 1, currentPos);
                }
                comeState = comeResult;
                setIndex(false, comeResult, currentPos);
            }
        }

        if (scoreCallback != null) {
            // Reported every tick so the stroke animation follows the time, even when no state
            // changed.
            scoreCallback.onStrokeTranslate(timeMillis, strokeIndex);
        }
    }

    /**
     * The argument is the elapsed whole seconds. The countdown lengths are subtracted in turn
     * until the remainder is at or below zero, and that segment is reported with its time left.
     * With lengths {5, 10}: 3 gives segment 5 with 2 left, 7 gives segment 10 with 8 left. Exactly
     * 5 lands on the segment end and deducts that segment's bloodCountdowns entry.
     */
    private void applyLiveCountdown(int remainingMillis) {
        for (int i = 0; i < copyData.gameMode.timeCountdowns.length; i++) {
            remainingMillis -= copyData.gameMode.timeCountdowns[i];
            if (remainingMillis <= 0) {
                int countdownDuration = copyData.gameMode.timeCountdowns[i];
                if (scoreCallback != null) {
                    scoreCallback.updateGoalsViewInLiveMode(countdownDuration, -remainingMillis);
                    if (remainingMillis == 0) {
                        //countdown finished, reduce blood
                        int reduceBlood = copyData.gameMode.bloodCountdowns[i];
                        blood -= reduceBlood;
                        scoreCallback.onBloodCallback(blood, true);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void setKeyPointTriggerNum(int keyPointTriggerNum) {
        this.keyPointTriggerNum = keyPointTriggerNum;
        mainView.ink_icon.setMaxCombo(this.keyPointTriggerNum);
    }

    @Override
    public void setData(CopyTransformData transformData, CopyData copyData) {
        this.copyData = copyData;
        this.transformData = transformData;
        // The list is only read after transformData is assigned, since applyBrush and the flags
        // below depend on it.
        List<CopyTransformData.ModelWord> mWordList = this.transformData.wordList;

        //绘制画笔颜色、效果
        applyBrush(mWordList.get(0).copyIndex);

        mainView.demoPathView.setWriteEnable(true);//默认设置为可写

        maxCombo = 0;
        currentCombo = 0;
        blood = 100;

        // Game-type copies show the first word's big outline as background and always use the
        // brush of copy word 1.
        if (copyData.isGameType()) {
            strokeImage.setBackground(new BitmapDrawable(QsHelper.getApplication().getResources(), BitmapFactory.decodeFile(transformData.wordList.get(0).outlineBigImagePath)));
            applyBrush(1);//使用第一个字的画笔样式
        }

        maxScore = transformData.wordList.size() * 100;
        if (!mWordList.isEmpty()) {
            // True when the first word's early-reveal lead would start before time 0.
            calculateOnEarlyStart = mWordList.get(0).startTime < transformData.timeComeOutEarly;
            if (L.isEnable()) {
                L.i("ChallengeCalculatorNew", "setData..... shouldCalculateWhenStartTimeTooSmall:" + calculateOnEarlyStart);
            }
        }

    }

    @Override
    public void clearCanvas(boolean isRecord) {
        mainView.demoPathView.clear();
        // The outline background is removed only when recording; otherwise only the drawn strokes
        // are cleared.
        if (isRecord) {
            strokeImage.setBackground(null);
        }
    }

    /**
     * Each spin gives 10 to 20. At full blood it goes to bonusScore; otherwise it heals, capped at
     * 100, so blood 95 plus 15 becomes 100. The finishing call stores the bonus in
     * copyData.extraScore, reports totals, ends the game if the final settlement deferred it, and
     * returns 0.
     */
    @Override
    public int onInkPlateRotate(int coin, boolean isFinished) {
        if (isFinished) {
            copyData.extraScore = bonusScore;
            if (blood == 100) {
                if (scoreCallback != null)
                    scoreCallback.onInkPlateScoreAdded(maxCombo, 0, score + bonusScore, maxScore, true);
            } else {
                if (scoreCallback != null) scoreCallback.onInkPlateBloodAdded(0, blood, 100, true);
            }

            if (gameEndPending) mainView.onGameEnd();
            return 0;
        } else {
            int addNum = 10 + random.nextInt(11);
            if (blood == 100) {
                bonusScore += addNum;
                if (scoreCallback != null)
                    scoreCallback.onInkPlateScoreAdded(maxCombo, addNum, score + bonusScore, maxScore, false);
            } else {
                blood += addNum;
                if (blood >= 100) blood = 100;
                if (scoreCallback != null) scoreCallback.onInkPlateBloodAdded(addNum, blood, 100, false);
            }
            return addNum;
        }
    }

    @Override
    public void setScoreCallback(OnCalculateCallback scoreCallback) {
        this.scoreCallback = scoreCallback;
    }

    /**
     * Returns the calculator to its start state for a replay. comeState 0 makes the next matched
     * line trigger setIndex again, and lastCopyIndex 0 allows a new final settlement and forces
     * the brush to be re-applied.
     */
    @Override
    public void reset() {
        maxCombo = 0;
        currentCombo = 0;
        blood = 100;
        coinCount = 0;
        comeState = 0;
        strokeIndex[0] = 0;
        strokeIndex[1] = 0;
        strokeIndex[2] = 0;
        currentPos[0] = 0;
        currentPos[1] = 0;
        currentPos[2] = 0;

        if (!transformData.wordList.isEmpty()) {
            this.calculateOnEarlyStart = transformData.wordList.get(0).startTime < transformData.timeComeOutEarly;
        }

        copyData.reset();
        // Clears the stored written images for every word of this book, using copyData after its
        // reset.
        FontInfo.clearWritenCharacters(copyData.bookId, copyData.words.size(), copyData);
        if (this.mainView.demoPathView != null) this.mainView.demoPathView.clear();

        applyBrush(transformData.wordList.get(0).copyIndex);
        this.lastCopyIndex = 0;
        this.score = 0;
        this.bonusScore = 0;
        this.gameEndPending = false;
        this.lastCountdownSecond = 0;
        goalCounts.clear();
    }

    /**
     * Frees the bitmaps and drops demoPathView. Methods that draw or apply brushes dereference
     * demoPathView and would throw after this.
     */
    @Override
    public void release() {
        mainView.demoPathView.recyle();
        mainView.demoPathView = null;
        if (strokeBitmap != null) {
            strokeBitmap.recycle();
            strokeBitmap = null;
        }
        if (drawBitmap != null) {
            drawBitmap.recycle();
            drawBitmap = null;
        }
        if (lineBitmaps[0] != null) {
            lineBitmaps[0].recycle();
            lineBitmaps[0] = null;
        }
        if (outlineBitmaps[0] != null) {
            outlineBitmaps[0].recycle();
            outlineBitmaps[0] = null;
        }
    }

    /**
     * Synchronized with onStrokeComplete, because settlement can also arrive from the worker
     * thread. The transform word is found by wordIndex and the copy word by copyIndex - 1; both
     * models are assumed to share line positions.
     */
    private synchronized void setIndex(boolean complete, int comeState, int[] index) {
        if (L.isEnable()) {
            L.i("ChallengeCalculatorNew", "setIndex.......comeState:" + comeState + ", complete:" + complete + ", index:" + Arrays.toString(index));
        }
        currentIndex = index;
        this.complete = complete;

        // A snapshot of the indices, since the caller's array is currentPos and keeps changing.
        int[] index2 = {index[0], index[1], index[2]};
        CopyTransformData.ModelWord word = transformData.wordList.get(index2[1]);
        CopyTransformData.ModelLine line = word.lineList.get(index2[2]);
        CopyData.ModelWord modelWord = copyData.words.get(word.copyIndex - 1);
        CopyData.ModelLine modelLine = modelWord.lineList.get(index2[2]);
        // The final call stops writing and settles the current line with wordEnd and calScore
        // true. This settlement does not check isCalculated; the lastCopyIndex guard alone keeps
        // it to one run.
        if (complete) {
            writing = false;
            if (lastCopyIndex != -1) {
                lastCopyIndex = -1;//置为-1，避免重复结算
                onStrokeComplete(index2, word, line, modelWord, modelLine, true, true);
            }
        } else {
            writing = true;
            // A copyIndex of 0 means no word has been reached, so nothing is shown or settled.
            if (index2[0] > 0) {

                if (index2[0] != lastCopyIndex) applyBrush(index2[0]);
                lastCopyIndex = index2[0];

                switch (comeState) {
                    case 1:
                        // Ready shows the outline guide and enables writing on both the drawing
                        // and guide views.
                        showStrokeGuide(modelLine, line);//显示范词轮廓
                        mainView.demoPathView.setWriteEnable(true);//允许书写
                        mainView.guideView.setWriteEnabled(true);
                        break;

                    case 2:
                        onPendingStroke();
                        break;

                    case 3:
                        // prevCopyWord is the same copy word as modelWord, looked up from
                        // index2[0]. The line is settled here only if the touch-up listener has
                        // not already done so.
                        CopyData.ModelWord prevCopyWord = copyData.words.get(index2[0] - 1);
                        CopyData.ModelLine prevCopyLine = prevCopyWord.lineList.get(index2[2]);
                        boolean wordEnd = index2[2] == prevCopyWord.lineList.size() - 1;
                        if (!prevCopyLine.isCalculated) {
                            prevCopyLine.isCalculated = true;
                            onStrokeComplete(index2, word, line, modelWord, modelLine, wordEnd, false);
                        }

                        // After the last line of a word, the accumulated drawBitmap and both word
                        // views are wiped so the next word starts blank.
                        if (wordEnd) {
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            wordView.clear();
                            mainView.challengeTopView.getWordView().clear();
                        }
                        mainView.demoPathView.setWriteEnable(false);
                        mainView.guideView.setWriteEnabled(false);
                        break;
                }
            }
        }
    }

    /**
     * Shows the outline for the line unless the copy line hides its guide, in which case the image
     * is cleared.
     */
    private void showStrokeGuide(CopyData.ModelLine copyLine, CopyTransformData.ModelLine modelLine) {
        if (!copyLine.isHideStrokeGuide()) {
            Bitmap mBitmap = decodeOutline(modelLine.outlineImagePath, outlineBitmaps);
            setImageSafely(strokeImage, mBitmap);
        } else {
            setImageSafely(strokeImage, null);
        }
    }

    /**
     * On first use it reads only the image bounds, allocates an ARGB_4444 buffer of that size into
     * the slot, and decodes with that buffer offered as inBitmap. Later calls offer the same
     * buffer, so each slot is allocated only once, sized by its first image.
     */
    private Bitmap decodeOutline(String path, Bitmap[] bitmaps) {
        Bitmap mBitmap;
        if (bitmaps[0] == null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            bitmaps[0] = Bitmap.createBitmap(opts.outWidth, opts.outHeight, Bitmap.Config.ARGB_4444);
            opts.inJustDecodeBounds = false;
            opts.inBitmap = bitmaps[0];
            mBitmap = BitmapFactory.decodeFile(path, opts);
        } else {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inBitmap = bitmaps[0];
            mBitmap = BitmapFactory.decodeFile(path, opts);
        }
        return mBitmap;
    }

    /**
     * Settles one line. It runs the key-point check, lazily creates drawBitmap at the drawing
     * view's size, and skips all drawing and scoring once blood is 0 or below. Otherwise it layers
     * the current stroke onto drawBitmap, hides the guide, saves the word image at word end,
     * scores, checks goals, and clears the drawing view for the next line.
     */
    private synchronized void onStrokeComplete(int[] index, CopyTransformData.ModelWord word, CopyTransformData.ModelLine line, CopyData.ModelWord copyWord, CopyData.ModelLine copyLine, boolean wordEnd, boolean calScore) {
        if (L.isEnable()) {
            L.i("ChallengeCalculatorNew", "onStrokeComplete.....index[" + Arrays.toString(index) + ", wordEnd:" + wordEnd + ", complete:" + calScore);
        }
        CopyStrokeHandler strokeHandler = mainView.guideView.getCurrentGuideLine();
        checkKeyPointTriggered(strokeHandler);

        if (drawBitmap == null) {
            drawBitmap = Bitmap.createBitmap(mainView.demoPathView.getWidth(), mainView.demoPathView.getHeight(), Bitmap.Config.ARGB_4444);
            canvas.setBitmap(drawBitmap);
        }

        if (blood > 0) {
            Bitmap nowBitmap = mainView.demoPathView.getNowBitmap();
            canvas.drawBitmap(nowBitmap, 0, 0, null);

            // Both word views get the same texture, which keeps growing until the word ends.
            wordView.setTexture(drawBitmap);
            mainView.challengeTopView.getWordView().setTexture(drawBitmap);
            // Posted to the view's thread because this method may run on a worker thread.
            setImageSafely(strokeImage, null);

            if (wordEnd) {
                saveWordSnapshot(word);
            }
            if (scoreCallback != null) scoreCallback.onBloodCallback(blood, false);

            // The ink plate opens once coins reach keyPointTriggerNum. It defers the game end only
            // when this is the final settlement, and then the score callback is told not to
            // deduct.
            final boolean showInkPlat = scoreCallback != null && coinCount >= keyPointTriggerNum;
            gameEndPending = calScore && showInkPlat;

            calculateScore(index, word, line, copyWord, copyLine, !showInkPlat && calScore);

            // The result only feeds the debug text; goal counts are updated inside the check.
            boolean lineTriggered = checkGoalLineTriggered(strokeHandler, copyLine.strokeRating);
            if (QsHelper.isLogOpen() && mainView.debugTextView != null) {
                StringBuffer buffer = new StringBuffer();

                buffer.append("关卡时间/音乐时间：").append(transformData.challengeTimeMillis).append("/").append(mainView.getMusicDuration());
                buffer.append("\n类型：").append(strokeHandler.describe(lineTriggered));
                buffer.append("\n单笔原始得分：").append(copyLine.originalScore);
                buffer.append("\n金币：").append(coinCount);
                buffer.append("\n最大连击：").append(copyData.combo);

                final String debugText = buffer.toString();
                mainView.debugTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        mainView.debugTextView.setText(debugText);
                    }
                });
            }

            if (showInkPlat) {
                // Coins reset before the plate opens, so the plate is shown with 0 coins.
                coinCount = 0;
                scoreCallback.onInkPlateShow(6000, score + bonusScore, maxScore, blood, 100, coinCount);
            }
            mainView.demoPathView.clear();
        } else {
            if (scoreCallback != null) scoreCallback.onBloodCallback(blood, false);
        }
    }

    /**
     * The snapshot is taken on the calling thread and written at full quality on a worker; a
     * failed write is only printed.
     */
    private void saveWordSnapshot(CopyTransformData.ModelWord word) {
        final Bitmap snapshot = wordView.snapShot(500);
        if (snapshot != null) {
            final String path = FontCharacterInfo.getWritenChallengeImage(copyData.bookId, word.copyIndex, copyData.isGameType());
            QsHelper.getThreadHelper().getWorkThreadPoll().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        BitmapUtils.saveBitmap(snapshot, path, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Each missed key point costs 10 blood, with no floor. For example, 5 key points with 3 hit:
     * blood 100 becomes 80, and combo and coins gain 3. maxCombo is updated before the miss resets
     * the current combo, so the partial run still counts.
     */
    private void checkKeyPointTriggered(CopyStrokeHandler handler) {
        if (handler == null || handler.hasNoKeyPoints()) return;
        int num = handler.getKeyPointSize();
        int triggerNum = handler.getTriggeredKeyPointSize();
        L.i("ChallengeCalculatorNew", "checkKeyPointIsTriggeredAll....... keyPoint triggered:" + triggerNum + "/" + num);

        blood = blood - (num - triggerNum) * 10;

        currentCombo += triggerNum;
        coinCount += triggerNum;
        copyData.coinAdded += triggerNum;
        maxCombo = Math.max(maxCombo, currentCombo);
        copyData.combo = maxCombo;
        if (num != triggerNum) currentCombo = 0;//中断连击
    }

    /**
     * Counts a goal only in challenge mode, with goals defined, for a typed handler that has key
     * points. A group line is judged only at the group's combo end, and only against the first
     * goal of its type: every line in the group must reach minRating. A single line needs a
     * positive type and counts for the first matching goal its rating meets. The count grows by
     * the handler's deduction.
     */
    private boolean checkGoalLineTriggered(CopyStrokeHandler handler, int lineStrokeRating) {
        if (copyData.gameMode != null && copyData.gameMode.isChallengeMode() && copyData.gameMode.lineGoals != null && handler != null && handler.getType() != 0 && !handler.hasNoKeyPoints()) {
            if (handler.hasModelLines()) {
                if (L.isEnable())
                    L.i("ChallengeCalculatorNew", "checkGoalLineTriggered........is group line");
                if (handler.isCombo()) {
                    if (L.isEnable())
                        L.i("ChallengeCalculatorNew", "checkGoalLineTriggered........group end line, check whether the goal has been achieved");
                    List<CopyData.ModelLineGoal> goals = copyData.gameMode.lineGoals;
                    ArrayList<CopyData.ModelLine> lines = handler.getModelLines();
                    for (CopyData.ModelLineGoal goal : goals) {
                        if (goal.lineType == handler.getType()) {
                            for (CopyData.ModelLine line : lines) {
                                if (line.strokeRating < goal.minRating) {
                                    if (L.isEnable())
                                        L.i("ChallengeCalculatorNew", "checkGoalLineTriggered........goals not achieved");
                                    return false;
                                }
                            }
                            if (L.isEnable())
                                L.i("ChallengeCalculatorNew", "checkGoalLineTriggered........goals achieved");
                            //全部线达到目标类型
                            int count = goalCounts.get(handler.getType());
                            goalCounts.put(handler.getType(), count + handler.getDeduction());
                            if (scoreCallback != null) scoreCallback.updateGoalsViewInChallengeMode(goalCounts);
                            return true;
                        }
                    }
                }
            } else {
                if (handler.getType() > 0) {
                    if (L.isEnable())
                        L.i("ChallengeCalculatorNew", "checkGoalLineTriggered........not group line");
                    List<CopyData.ModelLineGoal> goals = copyData.gameMode.lineGoals;
                    for (CopyData.ModelLineGoal goal : goals) {
                        if (goal.lineType == handler.getType()) {
                            if (lineStrokeRating >= goal.minRating) {
                                //达到目标类型
                                int count = goalCounts.get(handler.getType());
                                goalCounts.put(handler.getType(), count + handler.getDeduction());
                                if (scoreCallback != null) scoreCallback.updateGoalsViewInChallengeMode(goalCounts);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * strokeBitmap is created once at the first outline's size and later cleared and reused. Each
     * drawing is scaled into it so it matches the outline the native scorer compares against.
     */
    private void calculateScore(int[] index, CopyTransformData.ModelWord word, CopyTransformData.ModelLine line, CopyData.ModelWord copyWord, CopyData.ModelLine copyLine, boolean deduct) {
        Bitmap nowBitmap = mainView.demoPathView.getNowBitmap();
        Bitmap lineOutBitmap = decodeOutline(line.imagePath, lineBitmaps);
        if (strokeCanvas == null) {
            strokeBitmap = Bitmap.createBitmap(lineOutBitmap.getWidth(), lineOutBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            strokeCanvas = new Canvas(strokeBitmap);
            Rect destRect = new Rect(0, 0, strokeBitmap.getWidth(), strokeBitmap.getHeight());
            strokeCanvas.drawBitmap(nowBitmap, null, destRect, null);
        } else {
            strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Rect destRect = new Rect(0, 0, strokeBitmap.getWidth(), strokeBitmap.getHeight());
            strokeCanvas.drawBitmap(nowBitmap, null, destRect, null);
        }

        int[] mScore = new int[5];
        Arithmetic.scoreBitmaps(strokeBitmap, lineOutBitmap, mScore);

        int totalScore = mScore[0] + mScore[1] + mScore[2] + mScore[3] + mScore[4];
        // The five parts are summed, and the line's share is total × 1.5 / line count (the ×100
        // and /100 cancel). For example, a total of 80 on a 4-line word gives 30.
        int mLineScore = (int) (totalScore * 100f / word.lineList.size() / 100f * 1.5f);
        this.score += mLineScore;

        //copyData中也需出现单个字的分数
        if (line.lineIndex == 0) copyWord.score = mLineScore;
        else copyWord.score += mLineScore;

        copyLine.originalScore = totalScore;
        copyLine.strokeRating = scoreToRating(totalScore);

        if (scoreCallback != null)
            scoreCallback.onScoreCallback(deduct, index, copyLine.strokeRating, score + bonusScore, strokeBitmap, maxCombo, coinCount, copyData.coinAdded);
    }

    /**
     * copyIndex is 1-based. A colour that fails to parse falls back to black. Pressure modes apply
     * only on 3D-touch devices with a pressure brush; any other case, or an unknown mode, stays
     * speed-only.
     */
    private void applyBrush(int copyIndex) {
        CopyData.ModelWord modelWord = copyData.words.get(copyIndex - 1);
        mainView.demoPathView.setBrushType(modelWord.brushType);
        try {
            mainView.demoPathView.setBrushColor(Color.parseColor(modelWord.brushColor));
        } catch (Exception e) {
            mainView.demoPathView.setBrushColor(Color.BLACK);
            e.printStackTrace();
        } catch (Error error) {
            mainView.demoPathView.setBrushColor(Color.BLACK);
            error.printStackTrace();
        }

        mainView.demoPathView.setPress_type(DemoPath.press_type_onlySpeed);
        if (TouchSupportHelper.getInstance().isSupport3DTouch() && BrushConfig.isPressureBrush(modelWord.brushType)) {
            switch (modelWord.brushPressMode) {
                case 0:
                    mainView.demoPathView.setPress_type(DemoPath.press_type_onlySpeed);
                    break;
                case 1:
                    mainView.demoPathView.setPress_type(DemoPath.press_type_onlyPress);
                    break;
                case 2:
                    mainView.demoPathView.setPress_type(DemoPath.press_type_Press_and_Speed);
                    break;
                default:
                    break;
            }
        }
        float penSize = BrushConfig.getBrushSize(modelWord.brushType, (int) modelWord.brushWidth);
        mainView.demoPathView.setBrushThickness(penSize);
    }

    /**
     * Posts to the view so the change happens on its thread, since callers include the
     * worker-thread settlement.
     */
    private void setImageSafely(final ImageView iv, final Bitmap bitmap) {
        if (iv == null) return;
        iv.post(new Runnable() {
            @Override
            public void run() {
                iv.setImageBitmap(bitmap);
            }
        });
    }

    private void onPendingStroke() {
    }

    @Override
    public void showInkPlat() {
    }

    /**
     * Maps a raw line score to a rating: 0 gives 0, 1-59 gives 1, 60-79 gives 2, 80-89 gives 3,
     * and 90 or more gives 4. For example, 75 gives 2.
     */
    private int scoreToRating(int score) {
        if (score == 0) return 0;
        if (score > 0 && score < 60) return 1;
        if (score >= 60 && score < 80) return 2;
        if (score >= 80 && score < 90) return 3;
        return 4;
    }
}
