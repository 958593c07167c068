/*
 * Draws a bitmap scaled to fit and centred in the view, and turns it about the view centre by a
 * fixed step on each display frame once start is called; nothing is drawn before that. onLayout
 * refits the matrix, and RotateRunnable owns the bitmap and matrix and reschedules itself with
 * postOnAnimation. release stops the spin, recycles the bitmap and drops the runnable, after which
 * start and drawing do nothing.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.prinerex.R;

public class ChallengeInkIconBG extends AppCompatImageView implements ChallengeRecyclable {
    private RotateRunnable runnable;

    public ChallengeInkIconBG(Context context) {
        super(context);
        init();
    }

    public ChallengeInkIconBG(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeInkIconBG(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        runnable = new RotateRunnable();
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // updateScale replaces the matrix, so each layout also resets the rotation to 0.
        if (runnable != null) runnable.updateScale(left, top, right, bottom);
    }

    /**
     * super.onDraw is skipped, so any image set on the image view is never drawn; only the
     * spinning bitmap appears, and only while running.
     */
    @Override protected void onDraw(Canvas canvas) {
        if (runnable != null && runnable.running) {
            runnable.draw(canvas);
        }
    }

    void start() {
        if (runnable != null) runnable.start();
    }

    @Override public void release() {
        if (runnable != null) {
            runnable.stop();
            runnable = null;
        }
    }

    private class RotateRunnable implements Runnable {
        private Bitmap bitmap;
        private Matrix matrix;
        private boolean running;

        RotateRunnable() {
            matrix = new Matrix();
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_ink_plate_button_rotate);
        }

        @Override public void run() {
            // 8 degrees per display frame, one full turn every 45 frames, about the view centre
            // where updateScale placed the bitmap centre.
            matrix.postRotate(8, 0.5f * getWidth(), 0.5f * getHeight());
            invalidate();
            // postOnAnimation ties each step to the next display frame.
            if (running) postOnAnimation(this);
        }

        void start() {
            if (!running) {
                running = true;
                post(this);
            }
        }

        /**
         * Fit-centre: uses the smaller of the two scale ratios, then centres the result. For a
         * 200x100 view and a 50x50 bitmap, scale is 2 and the offset is (50, 0).
         */
        void updateScale(int left, int top, int right, int bottom) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            float scaleX = (right - left) * 1f / w;
            float scaleY = (bottom - top) * 1f / h;
            float scale = Math.min(scaleX, scaleY);
            matrix.setScale(scale, scale);
            matrix.postTranslate((right - left - w * scale) / 2f, (bottom - top - h * scale) / 2f);
        }

        void draw(Canvas canvas) {
            canvas.drawBitmap(bitmap, matrix, null);
        }

        /**
         * Frees the bitmap and matrix, so this runnable cannot be restarted; release therefore
         * drops it.
         */
        void stop() {
            if (running) {
                running = false;
                removeCallbacks(this);
            }
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            matrix = null;
        }
    }
}
