/*
 * A turntable the user spins with a finger. It draws a background, a looping eleven-frame layer,
 * and a dial rotated to the accumulated angle. Touch handling tracks clockwise finger motion
 * around the view centre, and each completed full turn calls onScrollOnce on the bound
 * ChallengeInkPlateViewNew, but only while counting is enabled. displayNumAddAnim adds "+n" labels
 * that rise from a fifth of the height to the top with an overshoot, reusing finished items
 * through a cache list. Each draw advances the frame layer, and each live label requests another
 * draw. bindView must run before a turn is counted.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.prinerex.R;
import com.garletix.qsbase.common.log.L;

import java.util.ArrayList;

public class ChallengeInkPlate extends View {
    private String TAG = "ChallengeInkPlate";
    private Drawable backgroundDrawable; //背景
    private Drawable rotateDrawable; //上面带符号的
    private Drawable[] frameDrawables; //笔池的

    /**
     * Also the angle the dial is drawn at; reset to 0 on each ACTION_DOWN.
     */
    private float totalAngle; //总的旋转角度

    private boolean rotateEnable; //转盘是否可以旋转（是否计时）
    /**
     * Full turns already reported during the current gesture.
     */
    private int lastRotateCount; //上一个旋转圈数
    private int lastFrameIndex; //上次动画的key

    private float centerX, centerY; //中心点

    private float lastAngle; //上次点击的角度

    private Paint redPaint, yellowPaint;
    private ChallengeInkPlateViewNew plateView;

    private OvershootInterpolator interpolator;
    /**
     * Labels still animating; finished ones go to numCacheList for reuse by getItem.
     */
    private ArrayList<NumItem> numList = new ArrayList<>();
    private ArrayList<NumItem> numCacheList = new ArrayList<>();
    /**
     * Width of "+10", used to centre every label horizontally whatever its actual text.
     */
    private int textWidth;

    public ChallengeInkPlate(Context context) {
        super(context);
        init();
    }

    public ChallengeInkPlate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeInkPlate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        backgroundDrawable = getResources().getDrawable(R.mipmap.bg_challenge_ink_plate_new);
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

        redPaint = new Paint();
        redPaint.setTextSize(40 * getResources().getDisplayMetrics().density);
        redPaint.setColor(getResources().getColor(R.color.font_red));
        yellowPaint = new Paint();
        yellowPaint.setTextSize(40 * getResources().getDisplayMetrics().density);
        yellowPaint.setColor(getResources().getColor(R.color.font_yellow));
        textWidth = (int) redPaint.measureText("+10");
        // Tension 2 makes labels move past the top and then settle back.
        interpolator = new OvershootInterpolator(2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int measuredWidth = right - left;
        int measuredHeight = bottom - top;
        // The background fills the view. Each other layer is sized by the ratio of its intrinsic
        // width to the background's, so the layers keep their proportions at any view size.
        setDrawableBounds(backgroundDrawable, measuredWidth, measuredHeight, 1);

        float scaleRotate = 1f * rotateDrawable.getIntrinsicWidth() / backgroundDrawable.getIntrinsicWidth();
        setDrawableBounds(rotateDrawable, measuredWidth, measuredHeight, scaleRotate);

        for (Drawable frameDrawable : frameDrawables) {
            float scaleFrame = 1f * frameDrawable.getIntrinsicWidth() / backgroundDrawable.getIntrinsicWidth();
            setDrawableBounds(frameDrawable, measuredWidth, measuredHeight, scaleFrame);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The index moves before drawing, so the first draw shows frame 1, and index 10 wraps to
        // 0. Frames advance only when something invalidates.
        lastFrameIndex++;
        if (lastFrameIndex >= frameDrawables.length) lastFrameIndex = 0;

        backgroundDrawable.draw(canvas);

        frameDrawables[lastFrameIndex].draw(canvas);

        // The rotation is saved and restored so the labels drawn afterwards are not rotated with
        // the dial.
        int count = canvas.save();
        canvas.rotate(totalAngle, getWidth() / 2f, getHeight() / 2f);
        rotateDrawable.draw(canvas);
        canvas.restoreToCount(count);

        //添加动画效果
        if (!numList.isEmpty()) {
            for (NumItem item : numList) {
                item.draw(canvas);
            }
            // Labels that went past the end added themselves to the cache while drawing. They are
            // removed after the loop, because removing inside the for-each would throw
            // ConcurrentModificationException.
            numList.removeAll(numCacheList);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    void setRotateEnable(boolean rotateEnable) {
        this.rotateEnable = rotateEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only down and move are handled, and returning true keeps the gesture's later events
        // coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                performClick();

                totalAngle = 0;
                lastRotateCount = 0;
                centerX = getWidth() / 2f;
                centerY = getHeight() / 2f;
                float x = event.getX();
                float y = event.getY();
                // Screen y points down, so the atan2 angle grows clockwise and is normalised to
                // [0, 360); a touch right of centre is 0 and below it is 90.
                double atan2 = Math.atan2(y - centerY, x - centerX);
                lastAngle = (float) (atan2 * 180 / Math.PI);
                if (lastAngle < 0) {
                    lastAngle += 360;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x1 = event.getX();
                float y1 = event.getY();
                double atan21 = Math.atan2(y1 - centerY, x1 - centerX);
                float angle = (float) (atan21 * 180 / Math.PI);
                if (angle < 0) {
                    angle += 360;
                }
                // Only clockwise steps under 180 degrees are added; a jump from 10 to 300
                // (counterclockwise across 0) is rejected.
                if (angle > lastAngle && angle - lastAngle < 180) {
                    totalAngle += (angle - lastAngle);

                    // For example, a totalAngle of 725 gives 2 turns.
                    int rotateCount = (int) (totalAngle / 360);
                    if (rotateCount > lastRotateCount) {
                        // While disabled, lastRotateCount stays where it was. The pending turn is
                        // then reported on a later move once counting is enabled, and several
                        // pending turns produce a single callback.
                        if (rotateEnable) {
                            lastRotateCount = rotateCount;
                            plateView.onScrollOnce();
                        } else {
                            if (L.isEnable()) {
                                L.e(TAG, "onTouchEvent.... 倒计时未开启，旋转圈数不计入");
                            }
                        }
                    }
                    invalidate();
                }
                // Updated on every move, including rejected steps, so the next step is measured
                // from the finger's current position.
                lastAngle = angle;
                break;
        }
        return true;
    }

    /**
     * Centres a box scale times the view size; for a 300 px view at 0.8, the box is 240 px with a
     * left edge of 30.
     */
    private void setDrawableBounds(Drawable drawable, int bgWidth, int bgHeight, float scale) {
        float width = bgWidth * scale;
        float height = bgHeight * scale;
        float left = (bgWidth - width) / 2f;
        float top = (bgHeight - height) / 2f;
        drawable.setBounds((int) left, (int) top, (int) (left + width), (int) (top + height));
    }

    void bindView(ChallengeInkPlateViewNew plateView) {
        this.plateView = plateView;
    }

    /**
     * Colour 0 uses the red paint and any other value uses yellow. The label's baseline starts at
     * a fifth of the height and rises to y 0.
     */
    void displayNumAddAnim(int num, int color) {
        NumItem item = getItem();
        item.text = String.valueOf("+" + num);
        item.colorType = color;
        item.startX = (getWidth() - textWidth) / 2;
        item.startY = getHeight() / 5;
        item.endX = item.startX;
        item.endY = 0;
        item.progress = 0;
        numList.add(item);
        invalidate();
    }

    private NumItem getItem() {
        return numCacheList.isEmpty() ? new NumItem() : numCacheList.remove(0);
    }

    private class NumItem {
        String text;
        int startX;
        int startY;
        int endX;
        int endY;
        float progress;
        int colorType;

        /**
         * progress gains 0.1 per draw, so a label lives about ten draws. The draw that finds it
         * above 1 marks it for removal but still paints it once more.
         */
        public void draw(Canvas canvas) {
            if (progress > 1) {
                numCacheList.add(this);
            }
            progress += 0.1f;
            float fixedProgress = interpolator.getInterpolation(progress);
            canvas.drawText(text, startX + (endX - startX) * fixedProgress,
                    startY + (endY - startY) * fixedProgress,
                    colorType == 0 ? redPaint : yellowPaint);
            // Keeps the view redrawing while any label is on screen.
            invalidate();
        }
    }
}
