/*
 * Draws a circular ink plate that the user turns by dragging clockwise around its center. Touch
 * moves add to totalAngle. Each redraw asks the calculator how much blood that angle has earned
 * and draws a black band with rounded ends; the band's sweep is that gain as a share of
 * maxBloodAdded. The band sits under a cycling frame image and a dial rotated by totalAngle.
 * show() resets this state and starts a timeout, or first shows a one-time tip that a tap
 * dismisses; when the timeout fires, the final angle is reported with the finishing flag and the
 * view hides.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prinerex.R;
import com.prinerex.common.model.AppConfig;
import com.garletix.qsbase.common.log.L;

public class ChallengeInkPlateView extends View implements ChallengeInkPlateViewParent {
    private String         TAG                = "ChallengeInkPlateView";
    private Drawable       backgroundDrawable, rotateDrawable, tipsDrawable;
    private ChallengeCalculator calculator;
    private Drawable[]     frameDrawables;
    private float          startAngle;
    private Path           path;
    private float[]        startPoint1, endPoint1, startPoint2, endPoint2;
    private Paint          paint;
    private RectF          rectF;
    private int            arcOutR;
    private int            arcWidth;
    private int            roundCorner;

    private int            lastFrameIndex;

    /**
     * Largest sweep in degrees drawn since show() reset it; the path is rebuilt only when a larger
     * sweep arrives, so the band never shrinks during one showing.
     */
    private float          lastSweepAngle;
    /**
     * Clockwise rotation in degrees summed from drag moves; it is never wrapped, so it keeps
     * growing past 360.
     */
    private float          totalAngle;
    private float          lastAngle;
    private float          centerX, centerY;

    private float          bloodAdded;
    private int            maxBloodAdded;
    private int            lastBlood;
    private int            currentAlpha       = 255;
    private TimeOverRunnable timeDownRunnable;

    public ChallengeInkPlateView(Context context) {
        super(context);
        init();
    }

    public ChallengeInkPlateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeInkPlateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        startPoint1 = new float[2];
        endPoint1 = new float[2];
        startPoint2 = new float[2];
        endPoint2 = new float[2];

        rectF = new RectF();
        timeDownRunnable = new TimeOverRunnable();

        backgroundDrawable = getResources().getDrawable(R.mipmap.bg_challenge_ink_plate);
        rotateDrawable = getResources().getDrawable(R.mipmap.ic_challenge_ink_plate_rotate);

        frameDrawables = new Drawable[11];
        frameDrawables[0] = getResources().getDrawable(R.mipmap.bg_challenge_ink_palte_frame_00);
        frameDrawables[1] = getResources().getDrawable(R.mipmap.bg_challenge_ink_palte_frame_01);
        frameDrawables[2] = getResources().getDrawable(R.mipmap.bg_challenge_ink_palte_frame_02);
        frameDrawables[3] = getResources().getDrawable(R.mipmap.bg_challenge_ink_palte_frame_03);
        frameDrawables[4] = getResources().getDrawable(R.mipmap.bg_challenge_ink_palte_frame_04);
        frameDrawables[5] = getResources().getDrawable(R.mipmap.bg_challenge_ink_palte_frame_05);
        frameDrawables[6] = getResources().getDrawable(R.mipmap.bg_challenge_ink_palte_frame_06);
        frameDrawables[7] = getResources().getDrawable(R.mipmap.bg_challenge_ink_palte_frame_07);
        frameDrawables[8] = getResources().getDrawable(R.mipmap.bg_challenge_ink_palte_frame_08);
        frameDrawables[9] = getResources().getDrawable(R.mipmap.bg_challenge_ink_palte_frame_09);
        frameDrawables[10] = getResources().getDrawable(R.mipmap.bg_challenge_ink_palte_frame_10);

        // -90 degrees puts the band's start at twelve o'clock, because Canvas and Path angles run
        // clockwise from three o'clock.
        startAngle = -90;
        // Ring sizes come from the background image's intrinsic width: a width of 400 gives
        // arcOutR = 178, arcWidth = (int)(178 - 162) = 16 and roundCorner = 8. With roundCorner at
        // half of arcWidth, the inner and outer corner circles both sit at radius arcOutR -
        // roundCorner.
        float inkR = backgroundDrawable.getIntrinsicWidth();
        float r2 = inkR * 0.89f / 2;
        arcOutR = (int) r2;
        int r3 = (int) (r2 - inkR * 0.81f / 2);
        arcWidth = r3;
        roundCorner = r3 / 2;
    }

    @Override
    public void show(int countDown, int maxBlood,int score, int lastBlood, int lastScore, int[] location) {
        setVisibility(VISIBLE);
        totalAngle = 0;
        currentAlpha = 255;
        this.maxBloodAdded = maxBlood;
        this.lastBlood = lastBlood;

        lastSweepAngle = 0;
        // The flag is set and committed before the tip appears; once it is set, show() skips the
        // tip and schedules the timeout directly.
        if(!AppConfig.getInstance().isShowChallengeInkTips){
            AppConfig.getInstance().isShowChallengeInkTips = true;
            AppConfig.getInstance().commit();
            showTips(countDown);
        }else{
            // countDown is the delay in milliseconds before TimeOverRunnable reports the final
            // angle.
            postDelayed(timeDownRunnable,countDown);
        }
    }

    @Override
    public void setCalculator(ChallengeCalculator calculator) {
        this.calculator = calculator;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        lastFrameIndex++;
        if (lastFrameIndex>=frameDrawables.length){
            lastFrameIndex=0;
        }
        Drawable currentFrameDrawable =frameDrawables[lastFrameIndex];

        currentFrameDrawable.setAlpha(currentAlpha);
        backgroundDrawable.setAlpha(currentAlpha);
        rotateDrawable.setAlpha(currentAlpha);
        setDrawableBounds(backgroundDrawable);
        setDrawableBounds(currentFrameDrawable);
        setDrawableBounds(rotateDrawable);

        // Paint order is background, progress band, current frame, then the dial rotated about the
        // view center, with the tip image centered on top.
        backgroundDrawable.draw(canvas);
        drawArc(canvas);

        currentFrameDrawable.draw(canvas);
        int index = canvas.save();
        canvas.rotate(totalAngle,getWidth()/2f,getHeight()/2f);
        rotateDrawable.draw(canvas);
        canvas.restoreToCount(index);

        if (tipsDrawable!=null){
            int w = tipsDrawable.getIntrinsicWidth();
            int h = tipsDrawable.getIntrinsicHeight();
            tipsDrawable.setBounds((getWidth()-w)/2,(getHeight()-h)/2,(getWidth()-w)/2+w,(getHeight()-h)/2+h);
            tipsDrawable.draw(canvas);
        }
    }

    private void drawArc(Canvas canvas) {
        bloodAdded = calculator.onInkPlateRotate((int) totalAngle,false);
        // This is float division: bloodAdded 30 with maxBloodAdded 120 gives p = 0.25 and a 90
        // degree sweep. Any gain at or above the maximum is capped at a full circle.
        float p = bloodAdded / maxBloodAdded;
        if (p>1){
            p=1;
        }
            float v = p * 360;
            // With no gain yet, nothing is drawn at all, not even a path left from before.
            if (v<=0)return;
            if (v > lastSweepAngle){
                lastSweepAngle = v;
                calculatePath(v);
            }
        paint.setAlpha(currentAlpha);
            canvas.drawPath(path, paint);

    }

    /**
     * Builds a band arcWidth thick, starting at startAngle, from several pieces of one path: the
     * strip between the corner-circle radii, the outer and inner edge arcs shortened at both ends,
     * and a circle of radius roundCorner at each of the four corners.
     */
    private void calculatePath(float sweepAngle) {
        L.i(TAG, "calculatePath.......  sweepAngle:" + sweepAngle);
        // ext1n and ext2n are angle offsets in degrees, taken from half the corner radius over the
        // outer or inner corner-circle radius. They pull the corner centers and the edge-arc ends
        // inward from both ends of the sweep.
        float ext1n = (float) (Math.sinh(roundCorner / 2d / (arcOutR - roundCorner)) * 2 * 180 / Math.PI);
        float ext2n = (float) (Math.sinh(roundCorner / 2d / (arcOutR - arcWidth + roundCorner)) * 2 * 180 / Math.PI);

        path.reset();
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;

        calculatePointOnArc(startPoint1, cx, cy, arcOutR - roundCorner, startAngle + ext1n);
        calculatePointOnArc(endPoint1, cx, cy, arcOutR - roundCorner, startAngle + sweepAngle - ext1n);

        calculatePointOnArc(startPoint2, cx, cy, arcOutR - arcWidth + roundCorner, startAngle + ext2n);
        calculatePointOnArc(endPoint2, cx, cy, arcOutR - arcWidth + roundCorner, startAngle + sweepAngle - ext2n);

        setRectF(cx, cy, arcOutR - roundCorner);
        path.arcTo(rectF, startAngle, sweepAngle);
        setRectF(cx, cy, arcOutR - arcWidth + roundCorner);
        path.arcTo(rectF, startAngle + sweepAngle, -sweepAngle);
        path.close();

        setRectF(cx, cy, arcOutR);
        path.arcTo(rectF, startAngle + ext1n, sweepAngle - 2 * ext1n);
        setRectF(cx, cy, arcOutR - arcWidth);
        path.arcTo(rectF, startAngle + sweepAngle - ext2n, -sweepAngle + 2 * ext2n);

        path.addCircle(startPoint1[0], startPoint1[1], roundCorner, Path.Direction.CW);
        path.addCircle(endPoint1[0], endPoint1[1], roundCorner, Path.Direction.CW);
        path.addCircle(endPoint2[0], endPoint2[1], roundCorner, Path.Direction.CW);
        path.addCircle(startPoint2[0], startPoint2[1], roundCorner, Path.Direction.CW);

        path.close();
    }

    private void setRectF(int cx, int cy, int outR) {
        rectF.left = cx - outR;
        rectF.right = cx + outR;
        rectF.top = cy - outR;
        rectF.bottom = cy + outR;
    }

    /**
     * Turns an angle in degrees and a radius into screen coordinates, using the same angle
     * convention as Path.arcTo and rounding to whole pixels. For r = 170 at -90 degrees, the point
     * lands 170 pixels straight above the center.
     */
    private void calculatePointOnArc(float[] point, int cx, int cy, int r, float angle) {
        double radian = angle * (Math.PI / 180);
        double cosRadian = Math.cos(radian);
        double sinRadian = Math.sin(radian);
        point[0] = Math.round(cx + cosRadian * r);
        point[1] = Math.round(cy + r * sinRadian);
    }


    private void setDrawableBounds(Drawable drawable) {
        // Bounds are set only while they are still empty, centering the drawable at its intrinsic
        // size in the view as sized at that first draw.
        if (drawable.getBounds().width() <=0){
            L.i(TAG, "setDrawableBounds.......");
                drawable.setBounds((getWidth()-drawable.getIntrinsicWidth())/2, (getHeight()-drawable.getIntrinsicHeight())/2,
                        drawable.getIntrinsicWidth()+(getWidth()-drawable.getIntrinsicWidth())/2,
                        drawable.getIntrinsicHeight()+(getHeight()-drawable.getIntrinsicHeight())/2);
        }
    }

    /**
     * Runs after the countdown: reports the summed angle with the final flag set, then hides the
     * view.
     */
    private class TimeOverRunnable implements Runnable {

        @Override public void run() {
            L.i(TAG,"time over....... totalAngle:"+totalAngle);
            calculator.onInkPlateRotate((int)totalAngle,true);
            setVisibility(GONE);
        }
    }

    /**
     * Shows the tip image and waits for a tap. onTouchEvent calls performClick on ACTION_DOWN,
     * which reaches this listener; the listener clears the tip, removes itself so only one tap
     * counts, redraws, and only then schedules the timeout with the same delay.
     */
    private void showTips(final int delayTime) {
        tipsDrawable = getResources().getDrawable(R.mipmap.bg_challenge_ink_plate_tips);
        setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                tipsDrawable = null;
                setOnClickListener(null);
                invalidate();
                postDelayed(timeDownRunnable,delayTime);
            }
        });
        postInvalidate();
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float currentY = event.getY();
                // atan2 returns -180 to 180 with y growing downward, so after shifting negatives
                // up by 360 the angle rises as the finger moves clockwise.
                float currentAngle = (float) (Math.atan2(currentY - centerY, currentX - centerX) * 180 / Math.PI);//+-180
                if (currentAngle < 0) currentAngle += 360;
                // Only clockwise steps smaller than 180 degrees are added. A move from 350 to 5
                // fails the first test and adds nothing, and a move from 5 to 350 fails the
                // second. lastAngle is updated either way, so the next step is measured from the
                // new position.
                if (currentAngle > lastAngle && currentAngle - lastAngle < 180) {
                    totalAngle += (currentAngle - lastAngle);
                    invalidate();
                }
                lastAngle = currentAngle;
                break;
            case MotionEvent.ACTION_DOWN:
                performClick();
                centerX = getWidth() / 2f;
                centerY = getHeight() / 2f;
                float curX = event.getX();
                float curY = event.getY();
                lastAngle = (float) (Math.atan2(curY - centerY, curX - centerX) * 180 / Math.PI);//+-180
                if (lastAngle < 0) lastAngle += 360;
                L.i(TAG,"onTouchEvent.... ACTION_DOWN:"+lastAngle);
                break;
        }
        // Consuming every event keeps MOVE events arriving for the whole gesture.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public boolean isTipsViewShowing() {
        return false;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void updateBlood(int serverBlood, int blood) {

    }

    @Override
    public void updateScore(int serverScore, int score) {

    }
}
