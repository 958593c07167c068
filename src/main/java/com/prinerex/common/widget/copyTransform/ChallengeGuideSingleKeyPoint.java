/*
 * One touch target of the guide, hit when a touch lands strictly within radius of its centre.
 * state moves from initial to triggered (by touch) or to missed (by checkMissKeyPoint). The frame
 * counter drives a per-state animation. frame starts negative, so the animation waits
 * startOffset*5 draw calls. State 0 scales and spins in for 30 frames and then spins in place.
 * Triggered plays the drawables one per frame, and missed fades fadeBitmap out while dropping it.
 * The bitmap, drawables and fade bitmap must be set before the states that draw them.
 */
package com.prinerex.common.widget.copyTransform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

/**
 * 单笔触发点
 */
class ChallengeGuideSingleKeyPoint implements ChallengeGuideKeyPointParent {

    private final int startOffset;      //每个点动画开始的时间帧
    private final int centerX;          //中心点的X坐标
    private final int centerY;          //中心点的Y坐标
    private final int radius;           //允许的误差距离
    private Bitmap fadeBitmap;          //消失时的占位图片[静态]
    private Bitmap bitmap;              //开始动画的占位图片[静态]
    private Drawable[] drawables;       //动画资源帧[帧动画]
    /**
     * Cached length of drawables. The triggered and missed animations both run for this many
     * frames after frame 30.
     */
    private int drawableCount;

    private int state;                  //0:初始 1:已触发 2:已错过
    private int frame;                  //动画播放的帧标记
    private boolean active;             //是否激活: 激活态的点才会有动画和逻辑

    private int bitmapHalfWidth, bitmapHalfHeight;  //仅用于开始动画
    private Matrix matrix;              //仅用于开始动画
    private Interpolator interpolator;  //仅用于开始动画
    private Paint paint;                //用于消失动画

    ChallengeGuideSingleKeyPoint(int startOffset, int centerX, int centerY, int radius) {
        this.startOffset = startOffset;
        this.centerX = centerX;
        this.centerY = centerY;
        // OvershootInterpolator with tension 2 makes the intro scale pass beyond 1 before settling
        // back.
        this.interpolator = new OvershootInterpolator(2);
        this.radius = radius;

        this.paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        // Delay before the intro. For startOffset 2, frame starts at -10, so the first 10
        // drawNextFrame calls only count up.
        this.frame = -startOffset * 5;
    }

    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The half sizes serve as both the rotation/scale pivot and the offset that centres the
        // bitmap on (centerX, centerY).
        bitmapHalfWidth = this.bitmap.getWidth() / 2;
        bitmapHalfHeight = this.bitmap.getHeight() / 2;
    }

    void setFadeBitmap(Bitmap fadeBitmap) {
        this.fadeBitmap = fadeBitmap;
    }

    void setDrawables(Drawable[] drawables) {
        this.drawables = drawables;
        // drawables must be non-null here, since its length is read at once.
        drawableCount = drawables.length;
    }

    /**
     * Inactive points skip the intro and idle drawing, but checkTouchPosition does not look at
     * active, so they can still be triggered.
     */
    void setActive(boolean active) {
        this.active = active;
    }

    boolean isTriggered() {
        return state == 1;
    }

    @Override public int getKeyPointSize() {
        return 1;
    }

    @Override public int getTriggeredKeyPointSize() {
        return (isTriggered()) ? 1 : 0;
    }

    @Override public boolean isAnimComplete() {
        // An untouched point counts as complete. Otherwise it is complete once frame reaches
        // 30+drawableCount, for example frame 42 with 12 drawables.
        return state == 0 || frame >= 30 + drawableCount;
    }

    @Override public void reset() {
        frame = -startOffset * 5;
        state = 0;
        matrix = null;
    }

    @Override public void checkMissKeyPoint() {
        // Every point not yet triggered, including one already missed, becomes missed. Triggered
        // points keep their state.
        if (!isTriggered()) state = 2;
    }

    @Override public boolean checkTouchPosition(float x, float y) {
        // Only an initial point can trigger. With centre (100,100) and radius 40, a touch at
        // (130,120) gives sqrt(900+400)≈36.06<40, so the point triggers.
        if (state == 0 && Math.sqrt((centerX - x) * (centerX - x) + (centerY - y) * (centerY - y)) < radius) {
            state = 1;
            return true;
        }
        return false;
    }

    @Override public void drawNextFrame(Canvas canvas) {
        // Delay phase: nothing is drawn and the state is not checked until the counter reaches 0.
        if (frame < 0) {
            frame++;
            return;
        }
        switch (state) {
            case 0://初始动画: 旋转进入 + 放大进入 + 停止后持续旋转
                if (frame < 30) {
                    drawScaledRotating(canvas, frame * 1.0f / 30, frame);
                    frame++;
                } else {
                    // frame stays at 30 here, so the idle spin repeats on every call.
                    drawIdle(canvas);
                }
                break;
            case 1://触发动画,播放帧动画
                if (frame < 30 + drawableCount) {
                    // A point triggered during the intro or the delay jumps straight to frame 30,
                    // so its frame animation starts at index 0 at once.
                    if (frame < 30) frame = 30;
                    drawDrawableFrame(canvas, frame - 30);
                    frame++;
                }
                break;
            case 2://消失动画 + 掉落
                if (frame < 30 + drawableCount) {
                    if (frame < 30) frame = 30;
                    // percent runs from 0 toward (drawableCount-1)/drawableCount, so the fade
                    // lasts as long as the trigger animation.
                    drawFade(canvas, (frame - 30) * 1.0f / drawableCount);
                    frame++;
                }
                break;
            default:
                break;
        }
    }

    private void drawIdle(Canvas canvas) {
        if (!active) return;
        if (matrix == null) {
            matrix = new Matrix();
            // The translation is set only when no matrix exists. After an intro the matrix is
            // reused, so the idle spin continues from the last intro pose. Each call adds 4
            // degrees around the centre, so 90 calls make a full turn.
            matrix.setTranslate(centerX - bitmapHalfWidth, centerY - bitmapHalfHeight);
        }
        matrix.postRotate(4, centerX, centerY);
        if (canvas != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    private void drawScaledRotating(Canvas canvas, float percent, int angle) {
        if (!active) return;
        if (matrix == null) {
            matrix = new Matrix();
        } else {
            // The intro pose is absolute for each frame, so the matrix is cleared before the
            // transforms are rebuilt.
            matrix.reset();
        }
        float scale = interpolator.getInterpolation(percent);
        // The angle grows 4 degrees per frame, reaching 116 degrees at frame 29. Rotation and
        // scale pivot on the bitmap's own centre before the translation moves it onto the point.
        matrix.postRotate(angle * 4, bitmapHalfWidth, bitmapHalfHeight);
        matrix.postScale(scale, scale, bitmapHalfWidth, bitmapHalfHeight);
        matrix.postTranslate(centerX - bitmapHalfWidth, centerY - bitmapHalfHeight);
        if (canvas != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    private void drawDrawableFrame(Canvas canvas, int index) {
        // Out-of-range indices draw nothing rather than throwing.
        if (canvas == null || index <= -1 || index >= drawables.length) return;

        Drawable drawable = drawables[index];
        int startX = centerX - (drawable.getIntrinsicWidth() / 2);
        // Uses the same 67%-of-height anchor as the group frames, so both align over the same
        // centre.
        int startY = (int) (centerY - 0.67f * (drawable.getIntrinsicHeight()));
        drawable.setBounds(startX, startY, startX + drawable.getIntrinsicWidth(), startY + drawable.getIntrinsicHeight());
        drawable.draw(canvas);
    }

    private void drawFade(Canvas canvas, float percent) {
        int width = fadeBitmap.getWidth();
        int height = fadeBitmap.getHeight();
        // At percent 0.5 the alpha is 127 and the bitmap has dropped 50 px below the centre.
        paint.setAlpha((int) ((1 - percent) * 255));
        canvas.drawBitmap(fadeBitmap, centerX - width / 2f, centerY + 100 * percent - height / 2f, paint);
    }
}
