/*
 * A transparent SurfaceView, drawn above other views, shows the stroke being written: a dashed
 * guide line that traces the stroke and the key points the user's touch must pass through. setData
 * stores the models and, on the UI thread, builds one list of CopyStrokeHandler per word, with key
 * points scaled to the view width. setCurrentIndex picks a stroke, rebuilds its path and loads a
 * countdown into the background AnimThread, which redraws about every 30 ms according to
 * runningState. Touches forwarded through onTouchEvent go to the current handler. pause, resume,
 * showContent and release steer that thread through the shared locker monitor.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.prinerex.R;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.view.bean.StoragePoint;
import com.garletix.qsbase.common.log.L;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChallengeGuideSurfaceView extends SurfaceView implements SurfaceHolder.Callback, ChallengeRecyclable {
    private static final String             TAG             = "ChallengeGuideSurfaceView";
    private static final short              STATE_RUNNING   = 0;
    private static final short              STATE_PAUSE     = 1;
    private static final short              STATE_PAUSE_GUIDE = 2;
    /**
     * Indexed as [word index - 1][stroke index], matching the first and third entries of
     * mCurrentIndex; it is filled only by initKeyPoint.
     */
    private              ArrayList<ArrayList<CopyStrokeHandler>> totalGuideLine; //所有笔顺线
    private              CopyTransformData                       transformData;
    private              CopyData                               copyData;
    /**
     * Length of sourcePath in view pixels; 0 makes drawGuide draw nothing, which resetView relies
     * on.
     */
    private              float                                  pathTotalLength; //获取到的路径的总长度
    private              Bitmap                                 keyPointBitmap;
    private              SparseArray<Bitmap>                    specialPointBitmaps;
    private              SparseArray<List<Bitmap>>              specialAnimBitmaps; //特殊关键点动画帧bitmaps
    private              Bitmap                                 forkBitmap;//红叉动画

    private CopyStrokeHandler currentLine;

    private PathMeasure pathMeasure;
    private Path        sourcePath, drawGuidePath;
    private Paint       drawGuidePaint;
    private AnimThread  animThread;
    /**
     * Written by the UI thread in pause/resume/showContent/onTouchEvent and read every frame by
     * AnimThread to choose its branch.
     */
    private short       runningState;
    private final Object   locker              = new Object();
    /**
     * Entry 0 is 1-based into copyData.words and totalGuideLine, and 0 means no stroke is
     * selected; entry 1 indexes transformData.wordList; entry 2 is the stroke within the word.
     */
    private int[] mCurrentIndex;//当前处于第几组，第几个字，第几笔

    /**
     * Pixel radius handed to every key point; with density 3 it is 36 px.
     */
    private int triggerRadius;
    private boolean canTouch;
    private Drawable[] normalParticles;

    public ChallengeGuideSurfaceView(Context context) {
        super(context);
        init();
    }

    public ChallengeGuideSurfaceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeGuideSurfaceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds the paint, bitmaps and thread once per instance; the thread is created here but only
     * started when the surface exists.
     */
    private void init() {
        totalGuideLine = new ArrayList<>();
        float density = getResources().getDisplayMetrics().density;
        triggerRadius = (int) (12 * density);//关键点触发范围

        mCurrentIndex = new int[3];
        sourcePath = new Path();
        drawGuidePath = new Path();
        pathMeasure = new PathMeasure();
        drawGuidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawGuidePaint.setStrokeWidth(1 * density);
        drawGuidePaint.setStyle(Paint.Style.STROKE);
        int yellowColor = getResources().getColor(R.color.font_yellow);
        drawGuidePaint.setColor(yellowColor);
        // Repeating pattern of an 8dp dash, a 4dp gap, a 1dp dot and a 4dp gap, giving a dash-dot
        // guide line.
        PathEffect effect = new DashPathEffect(new float[]{8 * density, 4 * density, 1 * density, 4 * density}, 0);
        drawGuidePaint.setPathEffect(effect);
        keyPointBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_small_flower);
        specialPointBitmaps = new SparseArray<>();
        specialAnimBitmaps = new SparseArray<>();
        forkBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_small_red_fork);

        getHolder().addCallback(this);
        // Placing the surface on top with a transparent format lets the guide overlay the writing
        // area, and each frame must clear it with CLEAR mode.
        setZOrderOnTop(true);// 画布置顶
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        setKeepScreenOn(true);
        runningState = STATE_RUNNING;
        animThread = new AnimThread();
    }

    /**
     * Starts the draw loop the first time a surface exists; the running flag keeps start from
     * being called again while the loop is alive.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (animThread != null && !animThread.running) {
            animThread.running = true;
            animThread.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * pro is the guide progress in 0..1; ignoreGuide hides the dashed line; key points are skipped
     * only when the guide is hidden and the handler reports all its key-point animations finished,
     * so they keep animating after the guide countdown ends.
     */
    private void applyDraw(float pro, boolean ignoreGuide, boolean animComplete) {
        // After release stops the loop, no further frame is locked or posted.
        if (!animThread.running) return;
        Canvas canvas = null;
        try {
            canvas = getHolder().lockCanvas();
            if (canvas == null) return;
            // Clears the whole surface first, so an applyDraw call with both flags true leaves it
            // empty.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (!ignoreGuide) {
                drawGuide(canvas, pro);
            }
            if (!ignoreGuide || !animComplete)
                drawKeyPoint(canvas);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The canvas is unlocked in finally only when lockCanvas returned one, so a drawing
            // exception still posts the frame.
            if (canvas != null) {
                try {
                    getHolder().unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 生命周期结束，用于释放资源
     */
    @Override
    public void release() {
        L.i(TAG, "release.......");
        // Clearing running ends the loop after its current frame; a thread blocked in locker.wait
        // during pause must also be notified or it would never see the flag.
        if (animThread != null) {
            animThread.running = false;
            if (runningState != STATE_RUNNING) {
                notifyAnimThread();
            }
        }
    }

    /**
     * Own countdown state, set by setAnimData from the UI thread; its currentLine is a separate
     * field from the outer one and is only used to ask whether animations are complete.
     */
    private class AnimThread extends Thread {
        /**
         * Frame period in milliseconds and also the amount taken off remaining per frame, so
         * remaining is measured in milliseconds.
         */
        private int frameDelay = 30;//控制动画播放的速度，时间越短，播放的越快
        private boolean          running;
        private CopyStrokeHandler currentLine;
        /**
         * Milliseconds of guide animation left; it goes negative after the countdown and is pinned
         * to 1 in STATE_PAUSE_GUIDE.
         */
        private int              remaining;
        private float            duration;

        @Override
        public void run() {
            L.i(TAG, "MyAnimationThread start.....");
            // Each pass draws one frame for the current state, then sleeps the rest of the frame
            // period.
            while (running) {
                long startTime = System.currentTimeMillis();
                if (runningState == STATE_RUNNING) {
                    boolean animComplete = true;
                    if (currentLine != null) {
                        animComplete = currentLine.isAllAnimComplete();
                    }
                    // Progress grows from 0 as remaining counts down; with duration 600, after 10
                    // frames remaining is 300 and pro is 0.5.
                    if (remaining > 0) {
                        applyDraw((duration - remaining) / duration, false, animComplete);
                    } else {
                        applyDraw(1f, true, animComplete);//保持高亮
                    }
                    // Once it reaches 0 or below, later frames take the hidden-guide branch until
                    // setAnimData loads a new duration.
                    remaining -= frameDelay;
                } else if (runningState == STATE_PAUSE) {
                    synchronized (locker) {
                        try {
                            L.i(TAG, "pause.........wait()");
                            applyDraw(1f, true, true);//保持高亮
                            // The state is checked again under the lock, so a resume or release
                            // that came in before this point prevents a wait that nobody would
                            // end; notifyAnimThread takes the same lock, so a notify cannot slip
                            // in between the check and the wait.
                            if (running && runningState == STATE_PAUSE) {
                                locker.wait();
                            }
                            L.i(TAG, "pause.........goon");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (runningState == STATE_PAUSE_GUIDE) {
                    boolean animComplete = true;
                    if (currentLine != null) {
                        animComplete = currentLine.isAllAnimComplete();
                    }
                    // Keeping remaining at 1 makes isAnimating true, so touches are still
                    // accepted, while 0.99 keeps the full guide drawn, because drawGuide doubles
                    // the progress past the path length.
                    remaining = 1;
                    applyDraw(0.99f, false, animComplete);

                }
                long endTime = System.currentTimeMillis();
                long delta = endTime - startTime;
                // When a frame took longer than frameDelay the loop runs again at once, so the
                // countdown keeps ticking per frame and not per wall-clock millisecond.
                if (delta < frameDelay) {
                    SystemClock.sleep(frameDelay - delta);
                }
            }
            L.i(TAG, "MyAnimationThread stop.....");
        }

    }

    /**
     * A duration of zero or less is ignored, leaving the previous countdown and line in place; a
     * new value overwrites an unfinished one and is only logged.
     */
    private void setAnimData(int duration, CopyStrokeHandler line) {
        if (duration > 0) {
            if (animThread.remaining > 0) {
                L.e(TAG, "pre logic is not complete.....");
            }
            animThread.duration = duration;
            animThread.remaining = duration;
            animThread.currentLine = line;
        }
    }

    /**
     * Touch handling is gated on this, so input counts only while a countdown is pending and the
     * view is not paused.
     */
    private boolean isAnimating() {
        return animThread != null && animThread.remaining > 0 && runningState != STATE_PAUSE;
    }

    /**
     * Does nothing for pro at 0 or 1 and for an empty path, so the first frame of a countdown and
     * the idle frames draw no line.
     */
    private void drawGuide(@NonNull Canvas canvas, float pro) {
        if (pathTotalLength > 0 && pro > 0 && pro < 1) {
            // Doubling makes the trace reach the end at half the duration; with length 200 and pro
            // 0.3, t is 120 px, and from pro 0.5 on the whole path is drawn.
            float t = pathTotalLength * pro * 2;
            if (t > pathTotalLength) {
                canvas.drawPath(sourcePath, drawGuidePaint);
            } else {
                drawGuidePath.reset();
                drawGuidePath.lineTo(0, 0);
                // startWithMoveTo is true, so the segment starts with a move and no line joins it
                // to the origin point added above.
                pathMeasure.getSegment(0, t, drawGuidePath, true);
                canvas.drawPath(drawGuidePath, drawGuidePaint);
            }
        }
    }

    /**
     * 绘制关键点
     *
     * @param canvas
     */
    private void drawKeyPoint(@NonNull Canvas canvas) {
        // Nothing is drawn until setCurrentIndex has chosen a word, and resetView stops it again
        // by zeroing the index.
        if (mCurrentIndex[0] > 0 && currentLine != null) {
            currentLine.drawFrame(canvas);
        }
    }

    /**
     * 移动动画到当前线，利用定时器不断刷新改变当前动画
     *
     * @param index
     */
    void setCurrentIndex(int[] index) {
        // Repeating the current index does nothing; the index is stored even when not running, so
        // sending the same index again after resume will not start its animation.
        if (mCurrentIndex[0] != index[0] || mCurrentIndex[1] != index[1] || mCurrentIndex[2] != index[2]) {
            mCurrentIndex[0] = index[0];
            mCurrentIndex[1] = index[1];
            mCurrentIndex[2] = index[2];
            if (L.isEnable()) L.i(TAG, "setCurrentIndex....index:" + Arrays.toString(index));

            // The lookups below read totalGuideLine, so the list that setData builds through post
            // must already exist when this runs.
            if (mCurrentIndex[0] > 0 && runningState == STATE_RUNNING) {
                // The stroke geometry comes from copyData using the 1-based word index, while its
                // timing comes from transformData using the second index.
                CopyData.ModelLine modelLine = copyData.words.get(index[0] - 1).lineList.get(index[2]);
                CopyTransformData.ModelLine modelTransform = transformData.wordList.get(index[1]).lineList.get(index[2]);
                resetSourcePath(modelLine.linePoints);

                //播放动画
                currentLine = totalGuideLine.get(index[0] - 1).get(mCurrentIndex[2]);
                // The guide runs for the model's endTime minus startTime in milliseconds, counted
                // by AnimThread in frameDelay steps.
                setAnimData(modelTransform.endTime - modelTransform.startTime, currentLine);
            }
        }
    }

    /**
     * Called with a raw action and coordinates, not as the View touch override; input is dropped
     * unless writing is enabled, a word is selected and a countdown is active.
     */
    void onTouchEvent(int action, float x, float y) {
        if (!canTouch) return;
        if (mCurrentIndex[0] > 0 && currentLine != null) {
            if (isAnimating()) {
                if (action == MotionEvent.ACTION_DOWN) {
                    CopySoundPool.getInstance().play(CopySoundPool.Music.CHALLENGE_WHEN_WRITE);
                }
                currentLine.checkTouchPosition(x, y);//检查是否走到了关键点
                // Lifting the finger ends the guide-only pause by moving to a full pause, and then
                // the handler is asked which key points were skipped.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (runningState == STATE_PAUSE_GUIDE) {
                        runningState = STATE_PAUSE;
                    }
                    currentLine.checkMissKeyPoints();
                }
            }
        }
    }

    /**
     * 获取当前绘制的线
     *
     * @return
     */
    CopyStrokeHandler getCurrentGuideLine() {
        return currentLine;
    }

    private void resetSourcePath(List<StoragePoint> list) {
        sourcePath.reset();
        // Model points are in a square of canvasSize units scaled to the view width; with width
        // 1080 and canvasSize 540 each point is doubled, and before layout the width is 0, so
        // every point collapses to the origin.
        float scale = (float) getWidth() / copyData.canvasSize;
        int size = list.size();
        for (int j = 0; j < size; j++) {
            StoragePoint p = list.get(j);
            if (j == 0) {
                sourcePath.moveTo(p.point_x * scale, p.point_y * scale);
            } else {
                sourcePath.lineTo(p.point_x * scale, p.point_y * scale);
            }
        }
        // The path is measured open and its length cached, so drawGuide can cut segments without
        // measuring again each frame.
        pathMeasure.setPath(sourcePath, false);
        pathTotalLength = pathMeasure.getLength();
    }

    /**
     * 设置挑战方法数据
     *
     * @param transform  转换后的原始数据
     * @param data       原始数据
     */
    void setData(CopyTransformData transform, final CopyData data) {
        this.transformData = transform;
        this.copyData = data;
        // Building is posted to the view's queue, so the scale in initKeyPoint uses the width at
        // that time and runs on the UI thread, after this call returns.
        post(new Runnable() {
            @Override
            public void run() {
                initKeyPoint(data);
            }
        });
    }

    /**
     * 初始化关键点
     */
    private void initKeyPoint(final CopyData data) {
        if (data.gameMode != null && data.gameMode.lineGoals != null) {
            for (CopyData.ModelLineGoal gameMode : data.gameMode.lineGoals) {
                // Bitmaps are cached per stroke type across calls; a type with an empty image path
                // is not cached, so it is checked again on the next call.
                Bitmap specialPointBitmap = specialPointBitmaps.get(gameMode.lineType);
                if (specialPointBitmap == null) {//新的笔画类型出现
                    if (!TextUtils.isEmpty(gameMode.lineTypePointPath)) {
                        specialPointBitmap = BitmapFactory.decodeFile(gameMode.lineTypePointPath);
                        specialPointBitmaps.put(gameMode.lineType, specialPointBitmap);
                        if (L.isEnable())
                            L.i(TAG, "initKeyPoint..... add key point bitmap:" + specialPointBitmap);
                    }
                }
                // The frame list is put in the map before loading, so a stroke type whose
                // directory is missing or empty keeps an empty list and is not scanned again.
                if (specialAnimBitmaps.get(gameMode.lineType) == null) {
                    List<Bitmap> animBitmaps = new ArrayList<>();
                    specialAnimBitmaps.put(gameMode.lineType, animBitmaps);//先给他个值，先添加进数组
                    if (!TextUtils.isEmpty(gameMode.lineTypeAnimDirPath)) {
                        File[] files = new File(gameMode.lineTypeAnimDirPath).listFiles();
                        if (files != null && files.length != 0) {
                            ArrayList<File> list = new ArrayList<>();
                            for (File file : files) {
                                if (isImageFile(file)) {
                                    list.add(file);
                                }
                            }
                            Collections.sort(list, new Comparator() {

                                @Override
                                public int compare(Object o1, Object o2) {
                                    return compareFiles((File) o1, (File) o2);
                                }

                                public int compareFiles(File f1, File f2) {
                                    // Frames are ordered by the number before the first dot, so
                                    // "2.png" comes before "10.png", unlike a plain string sort.
                                    int i1 = parseFrameIndex(f1.getName());
                                    int i2 = parseFrameIndex(f2.getName());
                                    if (i1 == i2) return 0;
                                    return i1 < i2 ? -1 : 1;
                                }

                                private int parseFrameIndex(String name) {
                                    // A name that starts with a dot or has none is parsed whole.
                                    int indexOf = name.indexOf(".");
                                    if (indexOf > 0) {
                                        name = name.substring(0, indexOf);
                                        return DisplayUtils.parseInt(name);
                                    }
                                    return DisplayUtils.parseInt(name);
                                }
                            });
                            for (File file : list) {
                                String absolutePath = file.getAbsolutePath();
                                Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);
                                if (L.isEnable())
                                    L.i(TAG, "initKeyPoint..... add anim frame:" + absolutePath + ", bitmap:" +
                                            bitmap);
                                animBitmaps.add(bitmap);
                            }
                        }
                    }
                }
            }
        }
        // Key-point positions use the same width-to-canvasSize scale as resetSourcePath, so
        // touches and the drawn guide line up.
        float scale = (float) getWidth() / data.canvasSize;//手机宽度除原始模板宽度
        totalGuideLine.clear();
        for (CopyData.ModelWord modelWord : data.words) {
            ArrayList<CopyStrokeHandler> lines = new ArrayList<>();
            ArrayList<CopyData.ModelLine> groupLine = new ArrayList<>();
            for (int i = 0; i < modelWord.lineList.size(); i++) {
                CopyData.ModelLine modelLine = modelWord.lineList.get(i);
                CopyStrokeHandler top;
                // Consecutive group strokes of the same type share one growing list: for types
                // 1,1,2 the first handler gets flag false, the second gets true, and both hold the
                // same list [first, second]; the type-2 stroke then starts a new list.
                if (modelLine.isGroupLine()) {
                    groupLine.add(modelLine);
                    // Only the next stroke's type is compared, not whether it is also a group
                    // stroke; the last stroke of a word always closes its run.
                    if (i != modelWord.lineList.size() - 1) {
                        CopyData.ModelLine nextLine = modelWord.lineList.get(i + 1);
                        if (nextLine.lineType == modelLine.lineType) {
                            top = new CopyStrokeHandler(modelLine.lineType, modelLine.costCount, false);
                            top.setModelLines(groupLine);
                        } else {
                            top = new CopyStrokeHandler(modelLine.lineType, modelLine.costCount, true);
                            top.setModelLines(groupLine);
                            groupLine = new ArrayList<>();
                        }
                    } else {
                        top = new CopyStrokeHandler(modelLine.lineType, modelLine.costCount, true);
                        top.setModelLines(groupLine);
                        groupLine = new ArrayList<>();
                    }
                } else {
                    // A stroke that is not a group stroke gets flag false and no model lines.
                    top = new CopyStrokeHandler(modelLine.lineType, modelLine.costCount, false);
                }
                lines.add(top);
                ChallengeGuideKeyPointGroup keyPointGroup = null;
                ChallengeGuideSingleKeyPoint singleKeyPoint;
                StoragePoint point;
                // Counts key points only, so each key point gets the position it has among the
                // stroke's key points, from 0.
                int colorPointIndex = 0;
                int allSize = modelLine.linePoints.size();
                for (int j = 0; j < allSize; j++) {
                    point = modelLine.linePoints.get(j);
                    // Coordinates are truncated to whole pixels after scaling.
                    int realX = (int) (point.point_x * scale);
                    int realY = (int) (point.point_y * scale);
                    singleKeyPoint = new ChallengeGuideSingleKeyPoint(colorPointIndex, realX, realY, triggerRadius);
                    singleKeyPoint.setFadeBitmap(forkBitmap);
                    singleKeyPoint.setDrawables(getNormalParticles());
                    // Hidden points are created inactive; every point gets the shared red-fork
                    // fade bitmap and particle set, but only key points are attached to the
                    // handler below.
                    singleKeyPoint.setActive(!point.isHide());

                    if (point.isKeyPoint()) {
                        if (point.isSpecialColor()) {
                            // All special-color key points of one stroke go into a single group,
                            // created at the first one and fed that stroke type's animation
                            // frames.
                            if (keyPointGroup == null) {
                                List<Bitmap> animBitmaps = specialAnimBitmaps.get(modelLine.lineType);
                                keyPointGroup = new ChallengeGuideKeyPointGroup(animBitmaps);
                                top.addKeyPoint(keyPointGroup);
                            }
                            // Falls back to the default flower when no special bitmap was loaded
                            // for this type.
                            Bitmap bitmap = specialPointBitmaps.get(modelLine.lineType);
                            if (bitmap == null) {
                                bitmap = keyPointBitmap;
                            }
                            singleKeyPoint.setBitmap(bitmap);
                            keyPointGroup.addKeyPoint(singleKeyPoint);
                            // The group's animation is placed at the animation point; if several
                            // exist, the last one wins.
                            if (point.isAnimPoint()) {
                                keyPointGroup.setPosition((int) (point.point_x * scale), (int) (point.point_y *
                                        scale));
                            }

                        } else {
                            singleKeyPoint.setBitmap(keyPointBitmap);
                            top.addKeyPoint(singleKeyPoint);
                        }
                        // Incremented only after a key point, so non-key points share the index of
                        // the next key point.
                        colorPointIndex++;
                    }
                }
            }
            totalGuideLine.add(lines);
        }
    }

    private boolean isImageFile(File file) {
        if (file != null && file.exists() && file.isFile()) {
            String name = file.getName().toLowerCase();
            // The extension test ignores case, so ".PNG" files also count as frames.
            return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg");
        }
        return false;
    }

    private Drawable[] getNormalParticles() {
        // Loaded on first use and then shared as the same array by every key point.
        if (normalParticles == null) {
            normalParticles = new Drawable[18];
            normalParticles[0] = getResources().getDrawable(R.mipmap.ic_keypoint_particle_00);
            normalParticles[1] = getResources().getDrawable(R.mipmap.ic_keypoint_particle_01);
            normalParticles[2] = getResources().getDrawable(R.mipmap.ic_keypoint_particle_02);
            normalParticles[3] = getResources().getDrawable(R.mipmap.ic_keypoint_particle_03);
            normalParticles[4] = getResources().getDrawable(R.mipmap.ic_keypoint_particle_04);
            normalParticles[5] = getResources().getDrawable(R.mipmap.ic_keypoint_particle_05);
            normalParticles[6] = getResources().getDrawable(R.mipmap.ic_keypoint_particle_06);
            normalParticles[7] = getResources().getDrawable(R.mipmap.ic_keypoint_particle_07);
            normalParticles[8] = getResources().getDrawable(R.mipmap.ic_keypoint_particle_08);
            normalParticles[9] = getResources().getDrawable(R.mipmap.ic_keypoint_particle_09);
            normalParticles[10] = getResources().getDrawable(R.mipmap.ic_keypoint_particle_10);
            normalParticles[11] = getResources().getDrawable(R.mipmap.ic_keypoint_particle_11);
            normalParticles[12] = getResources().getDrawable(R.mipmap.ic_keypoint_particle_12);
            normalParticles[13] = getResources().getDrawable(R.mipmap.ic_keypoint_particle_13);
            normalParticles[14] = getResources().getDrawable(R.mipmap.ic_keypoint_particle_14);
            normalParticles[15] = getResources().getDrawable(R.mipmap.ic_keypoint_particle_15);
            normalParticles[16] = getResources().getDrawable(R.mipmap.ic_keypoint_particle_16);
            normalParticles[17] = getResources().getDrawable(R.mipmap.ic_keypoint_particle_17);
        }
        return normalParticles;
    }

    /**
     * Only the state changes; the loop sees it at its next frame, clears the surface and waits.
     */
    void pause() {
        runningState = STATE_PAUSE;
    }

    /**
     * The notify wakes a thread waiting in the pause branch; if it is not waiting, the new state
     * is simply picked up on the next frame.
     */
    void resume() {
        if (animThread != null) {
            runningState = STATE_RUNNING;
            notifyAnimThread();
        }
    }

    /**
     * Switches to guide-only display and wakes a paused thread, so the full guide is shown until
     * the finger lifts.
     */
    void showContent() {
        L.i(TAG, "showContent.........");
        runningState = STATE_PAUSE_GUIDE;
        notifyAnimThread();
    }

    /**
     * notifyAll must be called while holding locker, the same monitor the loop waits on.
     */
    private void notifyAnimThread() {
        synchronized (locker) {
            try {
                L.i(TAG, "resume.........notify anim thread");
                locker.notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Zeroing the index stops key-point drawing and makes the next setCurrentIndex count as a
     * change; a zero length stops the guide.
     */
    public void resetView() {
        mCurrentIndex[0] = 0;
        mCurrentIndex[1] = 0;
        mCurrentIndex[2] = 0;
        // Every handler built by initKeyPoint is reset, so the same data can be played again
        // without calling setData.
        pathTotalLength = 0;
        for (ArrayList<CopyStrokeHandler> guideLines : totalGuideLine) {
            for (CopyStrokeHandler line : guideLines) {
                line.resetAll();
            }
        }
        clearGuideAnim();
    }

    void setWriteEnabled(boolean canTouch) {
        this.canTouch = canTouch;
    }

    /**
     * 设置停止动画
     */
    void clearGuideAnim() {
        // A zero countdown makes isAnimating false at once and sends the loop to its hidden-guide
        // branch.
        if (animThread != null) {
            animThread.remaining = 0;
        }
    }
}
