/*
 * Animates a dashed highlight line drawn point by point along one level's route on a map.
 * showPathAnim scales the map points to the view height and keeps the points between the level's
 * start and finish markers, shifted so the start sits at x = 0. It then sizes the view, places it
 * with a left margin inside a FrameLayout, and starts a Timer. Every 50 ms a tick posted to the UI
 * thread adds one point to the path and redraws it, and onDraw strokes the accumulated path. When
 * the points run out, or when no route is found, the listener's onAnimFinished is called.
 */
package com.prinerex.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prinerex.R;
import com.prinerex.common.model.ModelMapInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeMapViewPathAnim extends View {
    private int mCurrentPointIndex;
    private List<ModelMapInfo.ModelMapInfoPoint> mPoints;
    private Paint mPaint;
    private final int ColorPathHighLight = 0xFFC1A76B;
    /**
     * The field initializer runs after the super constructor, so getResources is already usable
     * here; the value becomes the stroke width.
     */
    private final float PointSize = getResources().getDimension(R.dimen.width_1);
    private Path mPathHighLight = new Path();
    private Timer timer;
    private HomeMapViewPathAnimListener mListener;

    public HomeMapViewPathAnim(Context context) {
        super(context);
        initView();
    }

    public HomeMapViewPathAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(PointSize);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(ColorPathHighLight);
        float size = getResources().getDimension(R.dimen.width_2);
        // Dash and gap are both width_2 long, and the pattern is started with a phase of the same
        // length.
        PathEffect effect = new DashPathEffect(new float[]{size, size}, size);
        mPaint.setPathEffect(effect);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * @param modelMapInfo 地图信息绘制模型
     * @param level        关卡
     * @param viewHeight   地图height
     * @param overSizeX    超出地图范围的 x 偏移量
     */
    public void showPathAnim(ModelMapInfo modelMapInfo, int level, int viewHeight, float overSizeX, HomeMapViewPathAnimListener listener) throws Exception {
        // A startX or finishX of 0 means that marker was not found; viewWidth tracks the largest
        // relative x collected.
        int startX = 0, viewWidth = 0, currLevel = 0, finishX = 0;
        this.mListener = listener;
        mPoints = new ArrayList<>();
        if (modelMapInfo != null && level >= 0 && level < modelMapInfo.levelSize && viewHeight > 0) {
            // Worked example: a viewHeight of 600 against a canvas of 1200 gives a scale of 0.5,
            // so a point at X 400 with overSizeX 20 lands at 220.
            float scale = (float) viewHeight / modelMapInfo.canvas;
            for (ModelMapInfo.ModelMapInfoPoint item : modelMapInfo.points) {
                // Points with T == 1 are level markers, and currLevel counts them: marker level-1
                // starts the route and marker level ends it. For level 0 the first marker sets
                // finishX before any start exists, so no points are kept and the listener fires at
                // once.
                if (item.T == 1) {
                    if (currLevel == level - 1) {
                        startX = (int) (item.X * scale + overSizeX);
                    } else if (currLevel == level) {
                        finishX = (int) (item.X * scale + overSizeX);
                    }
                    currLevel++;
                }

                // Collection begins at the start marker itself, which gets X 0. A start marker
                // that scales to x 0 or less counts as not found.
                if (startX > 0) {
                    ModelMapInfo.ModelMapInfoPoint point = new ModelMapInfo.ModelMapInfoPoint();
                    point.X = (int) (item.X * scale + overSizeX) - startX;
                    point.Y = (int) (item.Y * scale);
                    mPoints.add(point);
                    if (point.X > viewWidth) {
                        viewWidth = point.X;
                    }
                }

                // stop once the end point of the level has been reached
                if (finishX > 0) {
                    break;
                }
            }
        }

        if (mPoints.size() > 0 && finishX > 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            // The left margin of startX lines the view's origin up with the start marker, because
            // the stored points are relative to it.
            if (params instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) params).setMargins(startX, 0, 0, 0);
                params.width = viewWidth;
                params.height = viewHeight;
                setLayoutParams(params);
                // Resetting the index and the path lets a repeated call replay the route from the
                // start.
                mCurrentPointIndex = 0;
                mPathHighLight.reset();
                invalidate();
                startTimer();
            } else {
                // The listener is notified before the exception is thrown, so callers waiting on
                // it are not left hanging.
                if (mListener != null) mListener.onAnimFinished();
                throw new Exception("view parent must frame layout");
            }
        } else {
            if (mListener != null) mListener.onAnimFinished();
        }
    }

    private void startTimer() {
        // Any running timer is cancelled and replaced, so only one schedule is ever active; both
        // the first delay and the period are 50 ms.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(createTimerTask(), 50, 50);
        } else {
            timer.purge();
            timer.cancel();
            timer = new Timer();
            timer.schedule(createTimerTask(), 50, 50);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    private TimerTask createTimerTask() {
        // createTimerTask is called after the timer field is set, so owner is the timer that will
        // run this task.
        final Timer owner = timer;
        return new TimerTask() {
            @Override
            public void run() {
                // The Timer thread only posts each tick; the path is built and the listener is
                // called on the UI thread, and ticks of a replaced timer are ignored.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Ticks already posted by a stopped or replaced timer are dropped here.
                        if (owner != timer) return;
                        if (mCurrentPointIndex < mPoints.size()) {
                            // The first point opens the path with moveTo and each later point
                            // extends it with lineTo.
                            if (mCurrentPointIndex == 0) {
                                mPathHighLight.moveTo(mPoints.get(mCurrentPointIndex).X, mPoints.get(mCurrentPointIndex).Y);
                            } else {
                                mPathHighLight.lineTo(mPoints.get(mCurrentPointIndex).X, mPoints.get(mCurrentPointIndex).Y);
                            }
                            mCurrentPointIndex++;
                            // One point is added per tick, so 40 points take about 2 seconds.
                            postInvalidate();
                        } else {
                            // The tick after the last point stops the timer and then notifies the
                            // listener.
                            stopTimer();
                            if (mListener != null) mListener.onAnimFinished();
                        }
                    }
                });
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPathHighLight, mPaint);
    }


    /**
     * Callback for the end of the animation, or for its immediate end when there is no route to
     * draw.
     */
    public interface HomeMapViewPathAnimListener {
        void onAnimFinished();
    }
}
