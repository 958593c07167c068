/*
 * Scores a timed stroke-copying challenge: a playback clock calls updateTimeMillis, which finds
 * the word and line whose window (widened by the lead time) holds the current time and classifies
 * it as before the line (1), during it (2) or after it (3). Each change of that state is queued
 * with its indices on ScoreRecalcTask, which applies it on a worker thread: state 1 shows the
 * line's outline and state 3 scores the drawn path. Scoring compares a 500x500 copy of the user's
 * path with the line's reference image. It then updates the score, streak, ink-plate progress and
 * a blood value on a 0–10000 scale, and reports through OnCalculateCallback. setData must run
 * before the clock starts. When time runs out or the player leaves, the line in progress is scored
 * once on the calling thread.
 */
package com.prinerex.common.widget.copyTransform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.bean.FontInfo;
import com.prinerex.commonlogic.BrushConfig;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.mrwritenative.Arithmetic;
import com.prinerex.old.dao.FontCharacterInfo;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.TouchSupportHelper;
import com.prinerex.view.DemoPath;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.ArrayDeque;
import java.util.Arrays;

public class ChallengeScoreCalculator implements ChallengeCalculator {
    private final ChallengeMainView mainView;

    private DemoPath demoPathView;
    private ImageView strokeImageView;
    private ChallengeForceInvalidateView wordImageView;
    private OnCalculateCallback scoreCallback;

    private CopyTransformData copyTransformData;
    /**
     * A 500x500 ARGB_4444 buffer, created lazily in ensureStrokeBitmap and drawn into through
     * strokeCanvas, into which the user's path is scaled before scoring.
     */
    private Bitmap strokeBitmap;
    private Canvas strokeCanvas;
    private Canvas wordCanvas;
    private Paint clearPaint;
    private Paint drawPaint;

    /**
     * The 1-based copy index whose brush is applied. It is -1 before any line is handled and -2
     * once the release path has scored, which stops later timeout ticks from scoring again.
     */
    private int currentCopyIndex = -1;
    /**
     * Both arrays hold {copyIndex, wordIndex, lineIndex}. calcIndex follows the widened window;
     * displayIndex moves only once the real start time is reached, and it is what the callback
     * shows.
     */
    private int[] calcIndex;
    private int[] displayIndex;
    private ScoreRecalcTask recalcTask;

    /**
     * streakCount counts consecutive lines scoring 60 or more and raises copyData.combo.
     * inkPlatProgress counts toward copyData.inkPlatShow. pendingInkPlat is the ink-plate amount
     * waiting for showInkPlat.
     */
    private int streakCount, inkPlatProgress, pendingInkPlat, totalScore, maxScore, missCount;
    /**
     * blood runs from 0 to 10000, and bloodPerLine splits that evenly over every line of the
     * challenge.
     */
    private float blood, bloodPerLine;
    /**
     * The last comeState queued (0 none, 1 before, 2 during, 3 after a line), so that only
     * transitions are scheduled.
     */
    private int lastComeState;
    /**
     * drawStarted becomes true when the first state is applied, so drawing callbacks before then
     * flag nothing. needsScore and needSnapshot record drawing since the last score or saved word
     * image.
     */
    private boolean drawStarted;
    private boolean needsScore;
    private boolean needSnapshot;
    private CopyData copyData;
    /**
     * True when the first word starts earlier than the lead time, so that its lead window would
     * begin before zero. State 1 for the first line is then applied once, directly on the calling
     * thread.
     */
    private boolean shouldFixStartTime;

    ChallengeScoreCalculator(ChallengeMainView mainView) {
        this.mainView = mainView;
        demoPathView = mainView.demoPathView;
        strokeImageView = (ImageView) mainView.findViewById(R.id.iv_demo_path_stroke);
        wordImageView = (ChallengeForceInvalidateView) mainView.findViewById(R.id.iv_demo_path_word);
        recalcTask = new ScoreRecalcTask();

        calcIndex = new int[3];
        displayIndex = new int[3];
        // Path-view callbacks only flag pending work, and only after drawStarted.
        DemoPath.OnPathShowListener listener = new DemoPath.OnPathShowListener() {
            @Override
            public void OnDrawStart() {
                if (drawStarted) {
                    needSnapshot = true;
                    needsScore = true;
                }
            }

            @Override
            public void OnDrawingInThreadCallBack() {
                if (drawStarted) {
                    needSnapshot = true;
                    needsScore = true;
                }
            }

            @Override
            public void onTouchUpDrawingFinish(boolean noBuffer) {
                if (drawStarted) {
                    commitWordStroke(); //提交单个小笔画
                    needSnapshot = true;
                    needsScore = true;
                }
            }

            @Override
            public void onTouchUpDrawingFinishSavedOne(boolean success) {

            }

            @Override
            public void OnPathShown(Bitmap bitmap) {

            }

            @Override
            public void onTouchEvent(int touchType, float x, float y) {
                if (scoreCallback != null) {
                    scoreCallback.onTouchEvent(touchType, x, y);
                }
            }
        };
        demoPathView.setOnPathShowListener(listener);

        clearPaint = new Paint();
        // CLEAR mode makes drawPaint(clearPaint) wipe a canvas to transparent; it is used to empty
        // the stroke and word canvases.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        drawPaint.setAntiAlias(true);
        drawPaint.setDither(true);

        // The canvases start unbound; strokeCanvas receives its bitmap in ensureStrokeBitmap.
        strokeCanvas = new Canvas();
        wordCanvas = new Canvas();

        ChallengeTopView challengeTopView = mainView.challengeTopView;
        challengeTopView.setScore(0);
        challengeTopView.setMaxBlood(10000);
    }

    @Override
    public void setKeyPointTriggerNum(int triggerNum) {
    }

    @Override
    public void updateTimeMillis(int timeMillis, boolean left) {
        // Past the challenge length, or on leaving, the line in progress is scored on this thread
        // through the release path. If no word was ever reached (copy index 0), the activity is
        // just finished. This branch runs again on every later tick, and the -2 guard in
        // applyState limits scoring to once.
        if (timeMillis > copyTransformData.challengeTimeMillis || left) {
            if (this.calcIndex[0] > 0) {
                recalcTask.runNow(true, 3, this.calcIndex);
            } else {
                FragmentActivity activity = QsHelper.getScreenHelper().currentActivity();
                if (activity != null) activity.finish();
            }
        } else {
            // changed ends as the state of the first line whose widened window holds the clock.
            // Example with timeComeOutEarly 300 and a line from 1000 to 2000: t=800 gives 1,
            // t=1500 gives 2, t=2100 gives 3, and t=2400 matches nothing.
            int changed = 0;
            //字
            w:
            for (int wordIndex = 0; wordIndex < copyTransformData.wordList.size(); wordIndex++) {
                CopyTransformData.ModelWord word = copyTransformData.wordList.get(wordIndex);
                // Windows are widened on both sides so a line is prepared before it starts and
                // still finished just after it ends. Overlapping windows resolve to the earliest
                // word and line in the list.
                if (timeMillis >= (word.startTime - copyTransformData.timeComeOutEarly) && timeMillis <= (word.endTime + copyTransformData.timeComeOutEarly)) {
                    calcIndex[0] = word.copyIndex;
                    calcIndex[1] = word.wordIndex;

                    if (timeMillis >= word.startTime) {
                        displayIndex[0] = word.copyIndex;
                        displayIndex[1] = word.wordIndex;
                    }

                    //行
                    for (int lineIndex = 0; lineIndex < word.lineList.size(); lineIndex++) {
                        CopyTransformData.ModelLine line = word.lineList.get(lineIndex);
                        if (timeMillis >= (line.startTime - copyTransformData.timeComeOutEarly) && timeMillis <= (line.endTime + copyTransformData.timeComeOutEarly)) {
                            calcIndex[2] = line.lineIndex;
                            if (wordIndex == 0 && lineIndex == 0 && shouldFixStartTime) {
                                shouldFixStartTime = false;
                                changed = 1;
                                if (L.isEnable()) L.i("ChallengeScoreCalculator", "set calculator index(fit A)..... lastComeState:" + 1 + ", index:" + Arrays.toString(calcIndex));
                                recalcTask.runNow(false, 1, calcIndex);
                            }
                            if (timeMillis < line.startTime) {
                                changed = 1;
                                break w;
                            }
                            if (timeMillis >= line.startTime && timeMillis <= line.endTime) {
                                displayIndex[2] = line.lineIndex;
                                changed = 2;
                                break w;
                            }
                            if (timeMillis > line.endTime) {
                                changed = 3;
                                break w;
                            }
                        }
                    }
                }
            }

            // Only a change of state is queued, so each pass into state 3 scores the line once,
            // however many ticks fall inside it.
            if (changed > 0 && lastComeState != changed) {
                if (changed == 2 && lastComeState != 1) { //容错处理，防止某些行没有执行1，但是直接从3到2
                    if (L.isEnable()) L.i("ChallengeScoreCalculator", "set calculator index(fit B)..... lastComeState:" + 1 + ", index:" + Arrays.toString(calcIndex));
                    recalcTask.runNow(false, 1, calcIndex);
                }
                lastComeState = changed;
                // The task queues each comeState with a copy of calcIndex taken when it is
                // scheduled, and applies them in order.
                recalcTask.schedule(changed);
            }
        }
        // Runs on every tick and passes displayIndex, which never moves into a line's lead time.
        if (scoreCallback != null) scoreCallback.onStrokeTranslate(timeMillis, displayIndex);
    }

    @Override
    public void setData(CopyTransformData transformData, CopyData copyData) {
        this.copyData = copyData;
        this.copyTransformData = transformData;
        // Copy indices are 1-based (applyWordBrush reads words[index - 1]). wordList must be
        // non-empty here, and the first word's brush is set before any drawing.
        CopyTransformData.ModelWord word = transformData.wordList.get(0);
        applyWordBrush(word.copyIndex);
        demoPathView.setWriteEnable(true);
        streakCount = 0;
        inkPlatProgress = 0;
        pendingInkPlat = 0;
        blood = 10000;

        int totalLine = 0;
        for (CopyTransformData.ModelWord w : transformData.wordList) {
            totalLine += w.lineList.size();
        }
        // Example: words of 4, 5 and 1 lines give 10 lines, so each line is worth 1000 blood.
        bloodPerLine = 10000f / totalLine;
        // Game-type copies show the first word's large outline as the background and use word 1's
        // brush.
        if (copyData.isGameType()) {
            strokeImageView.setBackground(new BitmapDrawable(FontApplication.getInstance().getResources(), BitmapFactory.decodeFile(transformData.wordList.get(0).outlineBigImagePath)));
            applyWordBrush(1);
        }
        // Counts 100 per word; it is passed along with ink-plate reports.
        maxScore = transformData.wordList.size() * 100;
        mainView.ink_icon.setMaxCombo(copyData.inkPlatShow);

        if (!transformData.wordList.isEmpty()) {
            shouldFixStartTime = transformData.wordList.get(0).startTime < transformData.timeComeOutEarly;
            if (L.isEnable()) L.e("ChallengeScoreCalculator", "setData..... shouldFixWhenStartTimeTooSmall:" + shouldFixStartTime);
        }
    }

    @Override
    public void clearCanvas(boolean isWord) {
        demoPathView.clear();
        if (isWord) {
            strokeImageView.setBackground(null);
        }
    }

    @Override
    public void showInkPlat() {
        // Reports a pending ink-plate reward once, with the blood lost so far (10000 - blood) and
        // the current blood. It then clears the reward and restarts progress.
        if (scoreCallback != null && pendingInkPlat > 0) {
            inkPlatProgress = 0;
            scoreCallback.onInkPlateShow(pendingInkPlat, (int) (10000 - blood), maxScore, (int) blood, 10000, 0);
            pendingInkPlat = 0;
        }
    }

    @Override
    public int onInkPlateRotate(int rotate, boolean isEnd) {
        // The blood restored is proportional to the turn, and a full 360° gives one line's worth:
        // bloodPerLine 1000 and rotate 90 give 250. The callback receives blood before the gain,
        // and the 10000 cap applies only when isEnd is true.
        int blc = (int) (bloodPerLine * rotate / 360f);
        if (scoreCallback != null) {
            scoreCallback.onInkPlateBloodAdded(blc, (int) blood, 10000, isEnd);
        }
        blood += blc;
        if (isEnd && blood > 10000) {
            blood = 10000;
        }
        return blc;
    }

    @Override
    public void setScoreCallback(OnCalculateCallback callback) {
        this.scoreCallback = callback;
    }

    /**
     * Called only from ScoreRecalcTask.run, under the calculator's lock. The release path scores
     * the current line as final, once. Otherwise copy index 0 (no word reached) only marks drawing
     * as started.
     */
    private void applyState(boolean isRelease, int comeState, int[] args) {
        if (isRelease) {
            if (currentCopyIndex != -2) {
                currentCopyIndex = -2;
                finishLine(-2, args[1], args[2], true);
            }
        } else {
            drawStarted = true;
            if (args[0] > 0) { //如果字的Index > 0
                ensureStrokeBitmap();

                // The brush changes only when the word changes, not for each line.
                if (args[0] != currentCopyIndex) {
                    applyWordBrush(args[0]);
                }
                currentCopyIndex = args[0];
                switch (comeState) {
                    case 1:
                        showLineOutline(args[0], args[1], args[2]);
                        break;
                    case 2:
                        // State 2 needs no work here, because the drawing itself happens in the
                        // path view.
                        skipFrame();
                        break;
                    case 3:
                        finishLine(args[0], args[1], args[2], false);
                        break;
                }
            }
        }
    }

    @Override
    public void reset() {
        // Returns to the state setData leaves, without reloading data, so that a new attempt
        // starts with full blood and empty canvases.
        streakCount = 0;
        inkPlatProgress = 0;
        pendingInkPlat = 0;
        blood = 10000;
        //清理答题缓存
        FontInfo.clearWritenCharacters(copyData.bookId, copyData.words.size(), copyData);
        demoPathView.clear();
        wordCanvas.drawPaint(clearPaint);
        mainView.challengeTopView.getWordView().clear();
        setImageOnView(strokeImageView, null, false);
        wordImageView.clear();
        applyWordBrush(copyTransformData.wordList.get(0).copyIndex);

        // -1 lets the next applied state switch the brush again and re-arms the one-time release
        // path.
        currentCopyIndex = -1;
        totalScore = 0;
        needSnapshot = false;
        needsScore = false;
        missCount = 0;
        lastComeState = 0;
        displayIndex[0] = 0;
        displayIndex[1] = 0;
        displayIndex[2] = 0;
        calcIndex[0] = 0;
        calcIndex[1] = 0;
        calcIndex[2] = 0;
        if (!copyTransformData.wordList.isEmpty()) {
            shouldFixStartTime = copyTransformData.wordList.get(0).startTime < copyTransformData.timeComeOutEarly;
            if (L.isEnable()) L.e("ChallengeScoreCalculator", "setData..... shouldFixWhenStartTimeTooSmall:" + shouldFixStartTime);
        }
    }

    @Override
    public void release() {
        // Afterwards demoPathView is null, so this calculator must not be driven again.
        if (strokeBitmap != null) {
            strokeBitmap.recycle();
            strokeBitmap = null;
        }
        if (demoPathView != null) {
            demoPathView.recyle();
            demoPathView = null;
        }
    }

    /**
     * engineIndex is 1-based. A brush color that fails to parse falls back to black, and Errors
     * are caught as well as Exceptions.
     */
    private void applyWordBrush(int engineIndex) {
        CopyData.ModelWord word = copyData.words.get(engineIndex - 1);
        demoPathView.setBrushType(word.brushType);
        try {
            demoPathView.setBrushColor(Color.parseColor(word.brushColor));
        } catch (Exception e) {
            demoPathView.setBrushColor(Color.BLACK);
            e.printStackTrace();
        } catch (Error e) {
            demoPathView.setBrushColor(Color.BLACK);
            e.printStackTrace();
        }
        // Speed-only is the default. A pressure mode replaces it only when the device reports 3D
        // touch and the brush type uses pressure; brushPressMode values other than 0–2 keep
        // speed-only.
        demoPathView.setPress_type(DemoPath.press_type_onlySpeed);
        if (TouchSupportHelper.getInstance().isSupport3DTouch() && BrushConfig.isPressureBrush(word.brushType)) {
            switch (word.brushPressMode) {
                case 0: //不使用力感
                    demoPathView.setPress_type(DemoPath.press_type_onlySpeed);
                    break;
                case 1://粗笔压感
                    demoPathView.setPress_type(DemoPath.press_type_onlyPress);
                    break;
                case 2://细笔压感
                    demoPathView.setPress_type(DemoPath.press_type_Press_and_Speed);
                    break;
            }
        }
        demoPathView.setBrushThickness(BrushConfig.getBrushSize(word.brushType, (int) word.brushWidth));
    }

    private void showLineOutline(int copyIndex, int wordIndex, int lineIndex) {
        if (copyIndex >= 0) {
            // The outline is decoded within 500x500 bounds and handed over through setImageOnView,
            // which posts it to the view because this runs off the UI thread.
            Bitmap bitmap = BitmapUtils.loadScaledBitmap(copyTransformData.wordList.get(wordIndex).lineList.get(lineIndex).outlineImagePath, 500, 500);
            setImageOnView(strokeImageView, bitmap, false);
        } else {
            setImageOnView(strokeImageView, null, false);
        }
    }

    private void finishLine(int copyIndex, int wordIndex, int lineIndex, boolean isFinal) {
        setImageOnView(strokeImageView, null, false);

        // A mid-word stroke is added to both word previews. On the word's last line, the whole
        // word is saved as an image if anything was drawn, and the word previews are cleared for
        // the next word.
        boolean isLastStroke = lineIndex == (copyTransformData.wordList.get(wordIndex).lineList.size() - 1);
        if (!isLastStroke) {
            commitWordStroke();
            wordImageView.addTexture(demoPathView.getNowBitmap());
        } else {
            if (needSnapshot) {
                wordImageView.addTexture(demoPathView.getNowBitmap());        //最后一笔的图没有画上去，所以这里手动添加一下
                String writenImage = FontCharacterInfo.getWritenChallengeImage(copyData.bookId, copyTransformData.wordList.get(wordIndex).copyIndex, copyData.isGameType());
                try {
                    BitmapUtils.saveBitmap(wordImageView.snapShot(500), writenImage, 100); //生成最终的图片
                } catch (Exception e) {
                    e.printStackTrace();
                }
                needSnapshot = false;
            }
            wordImageView.clear();          //清理整字canvas
            wordCanvas.drawPaint(clearPaint);
            wordCanvas.save();
            mainView.challengeTopView.getWordView().clear();
        }
        // scoreLine reads the path view's current bitmap, so the path view is cleared only after
        // scoring.
        scoreLine(copyIndex, wordIndex, lineIndex, isFinal);
        demoPathView.clear();
    }

    private void commitWordStroke() {
        mainView.challengeTopView.getWordView().addTexture(demoPathView.getNowBitmap());
    }

    private void skipFrame() {
    }

    private void scoreLine(int copyIndex, int wordIndex, int lineIndex, boolean isFinal) {
        // -2 comes from the release path, so the word in progress is scored.
        if (copyIndex == -2) {
            copyIndex = copyTransformData.wordList.get(wordIndex).copyIndex;
        }
        int scoreTotal = 0;
        CopyTransformData.ModelWord modelWord = copyTransformData.wordList.get(wordIndex);

        CopyData.ModelWord baseWord = copyData.words.get(modelWord.copyIndex - 1);
        CopyData.ModelLine templateLine = baseWord.lineList.get(lineIndex);

        // If the user drew since the last score, the path is scaled into the 500x500 buffer and
        // compared by Arithmetic.scoreFile; the five parts it returns are summed.
        // ensureStrokeBitmap must already have run. A line with no drawing scores 0.
        if (needsScore) {
            missCount = 0;
            strokeCanvas.drawPaint(clearPaint);
            strokeCanvas.drawBitmap(demoPathView.getNowBitmap(), null, new Rect(0, 0, strokeBitmap.getWidth(), strokeBitmap.getHeight()), drawPaint);
            strokeCanvas.save();
            int[] scName = new int[5];
            Arithmetic.scoreFile(strokeBitmap, modelWord.lineList.get(lineIndex).imagePath, scName);
            scoreTotal = scName[0] + scName[1] + scName[2] + scName[3] + scName[4];
        } else {
            // missCount counts consecutive lines without drawing. From the tenth on, zero blood is
            // reported and the line is left unscored.
            missCount++;
            if (missCount >= 10) {
                if (scoreCallback != null) {
                    scoreCallback.onBloodCallback(0, false);
                }
                return;
            }
        }

        // The blood cost depends on the result: 60 or more costs a fifth of a line, 1–59 costs 60
        // % and 0 costs a full line. With 1000 per line, scores of 75, 40 and 0 cost 200, 600 and
        // 1000.
        if (scoreTotal >= 60) {
            streakCount++;
            inkPlatProgress++;
            blood -= bloodPerLine * 0.2f;
            addInkPlatProgress();
        } else {
            streakCount = 0;
            inkPlatProgress = 0;
            if (scoreTotal == 0) {
                blood -= bloodPerLine;
            } else {
                blood -= bloodPerLine * 0.6f;
            }
        }
        if (streakCount > copyData.combo) {
            copyData.combo = streakCount;
        }

        // Line points are the raw sum divided by the word's line count, times 1.5, truncated: 80
        // on a 4-line word gives 2000 / 100 = 20, times 1.5 = 30.
        int lineScore = (int) (scoreTotal * 100f / modelWord.lineList.size() / 100 * 1.5f);
        totalScore += lineScore;
        if (lineIndex == 0) {
            baseWord.score = lineScore;
        } else {
            baseWord.score += lineScore;
        }
        templateLine.originalScore = scoreTotal;
        templateLine.strokeRating = getStrokeRating(scoreTotal);

        if (scoreCallback != null) {
            Bitmap snap = null;
            if (needsScore) {
                needsScore = false;
                snap = scaleSnapshot(copyIndex, strokeBitmap);
            }
            // Shows 10 while an ink plate is pending, otherwise the progress count.
            int alphaValue = pendingInkPlat > 0 ? 10 : inkPlatProgress;
            // Once blood reaches zero, only zero blood is reported and no score callback is made.
            if (blood > 0) {
                scoreCallback.onBloodCallback((int) blood, false);
                scoreCallback.onScoreCallback(isFinal, new int[]{copyIndex, wordIndex, lineIndex}, templateLine.strokeRating, totalScore, snap, streakCount, alphaValue, 0);
            } else {
                scoreCallback.onBloodCallback(0, false);
            }
        }
    }

    private Bitmap scaleSnapshot(int copyIndex, Bitmap strokeBitmap) {
        // The side is three times the word width, capped at 500: width 120 gives 360 and width 200
        // gives 500. Indices out of range give null.
        if (copyIndex < 1 || copyIndex > copyData.words.size()) return null;
        int size = copyData.words.get(copyIndex - 1).width * 3;
        if (size > 500) {
            size = 500;
        }
        return Bitmap.createScaledBitmap(strokeBitmap, size, size, true);
    }

    private void addInkPlatProgress() {
        // When progress reaches inkPlatShow, a plate worth 3000 is queued, or 1000 is added to one
        // not yet shown. Progress keeps any surplus beyond inkPlatShow.
        if (inkPlatProgress >= copyData.inkPlatShow) {
            if (pendingInkPlat > 0) {
                pendingInkPlat += 1000;
            } else {
                pendingInkPlat = 3000;
            }
            inkPlatProgress -= copyData.inkPlatShow;
        }
    }

    private void ensureStrokeBitmap() {
        // Created once and kept until release; ARGB_4444 uses half the memory of ARGB_8888.
        if (strokeBitmap == null) {
            strokeBitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_4444);
            strokeCanvas.setBitmap(strokeBitmap);
        }
    }

    private void setImageOnView(final ImageView view, final Bitmap bitmap, final boolean copy) {
        if (view == null) return;
        // Posted to the view's thread because callers run on the worker thread. With copy set, the
        // view receives its own copy of the bitmap.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null && copy) {
                    Bitmap copy = Bitmap.createBitmap(bitmap);
                    view.setImageBitmap(copy);
                } else {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }


    /**
     * Maps the raw sum to a rating from 0 to 4: 0 gives 0, 1–59 gives 1, 60–79 gives 2, 80–89
     * gives 3, and 90 and above gives 4.
     */
    private int getStrokeRating(int originalScore) {
        int stroke;
        if (originalScore == 0) {
            stroke = 0;
        } else if (originalScore > 0 && originalScore < 60) {
            stroke = 1;
        } else if (originalScore >= 60 && originalScore < 80) {
            stroke = 2;
        } else if (originalScore >= 80 && originalScore < 90) {
            stroke = 3;
        } else {
            stroke = 4;
        }
        return stroke;
    }

    /**
     * Serializes state changes. Each queued entry is {release flag, comeState, copy, word, line},
     * with the indices copied when the entry is queued.
     */
    private class ScoreRecalcTask implements Runnable {
        int comeState;
        private final ArrayDeque<int[]> pending = new ArrayDeque<>();

        @Override
        public void run() {
            // Draining the queue under the calculator's lock keeps a worker pass and a runNow pass
            // from interleaving. One pass may apply entries queued by other schedule calls, so
            // later passes can find the queue empty.
            synchronized (ChallengeScoreCalculator.this) {
                while (true) {
                    int[] item;
                    synchronized (pending) {
                        item = pending.poll();
                    }
                    if (item == null) break;
                    comeState = item[1];
                    int[] args = new int[]{item[2], item[3], item[4]};
                    if (L.isEnable()) L.i("ChallengeScoreCalculator", "set calculator index..... lastComeState:" + comeState + ", index:" + Arrays.toString(args));
                    applyState(item[0] == 1, comeState, args);
                }
            }
        }

        void schedule(int comeState) {
            enqueue(false, comeState, calcIndex);
            // The same Runnable is submitted each time; each run drains whatever is queued.
            QsHelper.getThreadHelper().getWorkThreadPoll().execute(this);
        }

        /**
         * Applies the entry on the calling thread after waiting for any worker pass that holds the
         * lock. Entries queued earlier are applied first, in order.
         */
        void runNow(boolean isRelease, int comeState, int[] args) {
            enqueue(isRelease, comeState, args);
            run();
        }

        private void enqueue(boolean isRelease, int comeState, int[] args) {
            synchronized (pending) {
                pending.add(new int[]{isRelease ? 1 : 0, comeState, args[0], args[1], args[2]});
            }
        }
    }
}
