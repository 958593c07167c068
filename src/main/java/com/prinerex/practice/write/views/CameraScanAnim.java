/*
 * Shows a scan-line animation on a SurfaceView: a background thread keeps redrawing one bitmap,
 * moving it down by 15 pixels each frame and jumping back to the top once it reaches the animation
 * height. surfaceCreated builds the thread without starting it, initAnim scales the bitmap to the
 * view width, and startRun starts the thread, retrying every second until the surface exists.
 * surfaceDestroyed stops and drops the thread and clears the started flag, so a later startRun can
 * start the next thread.
 */
package com.prinerex.practice.write.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.prinerex.R;
import com.garletix.qsbase.common.utils.QsHelper;

public class CameraScanAnim extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * running ends the loop and suspended only skips frames; both are volatile so flags set from
     * the UI thread are seen by this loop.
     */
    class DrawThread extends Thread {
        private SurfaceHolder holder;
        private Paint paint;
        private Matrix matrix;

        private volatile boolean running = false;
        private volatile boolean suspended = false;

        public DrawThread(SurfaceHolder h) {
            this.holder = h;
            matrix = new Matrix();
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }

        public void setRunning(boolean b) {
            this.running = b;
        }

        public void setSuspended(boolean b) {
            this.suspended = b;
        }

        @Override
        public void run() {

            // There is no sleep, so the speed is 15 pixels per drawn frame.
            while (running) {
                if (false == suspended) {
                    Canvas c = null;
                    try {
                        c = this.holder.lockCanvas(null);
                        synchronized (this.holder) {
                            // Draw the photo as necessary
                            float[] values = new float[9];
                            DrawThread.this.matrix.getValues(values);
                            float originY = values[5];
                            DrawThread.this.matrix.postTranslate(0, 15);
                            // Clearing to transparent erases the previous frame so the moving
                            // bitmap leaves no trail.
                            c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            if (null != picture)
                                c.drawBitmap(picture, matrix, paint);

                            float[] movedValues = new float[9];
                            DrawThread.this.matrix.getValues(movedValues);
                            // Example: with mAnimHeight 300 the bitmap is drawn at 15, 30, up to
                            // 300, then the translation resets and the next frame draws at 15
                            // again, giving 20 frames per sweep.
                            if (movedValues[5] >= mAnimHeight) {
                                DrawThread.this.matrix.setTranslate(0, 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        if (c != null)
                            this.holder.unlockCanvasAndPost(c);
                    }
                }
            }
        }

    }

    /**
     * Written by resetPicture on the caller's thread and read by the draw thread each frame.
     */
    private Bitmap picture;
    private DrawThread drawThread;

    //动画高度
    private int mAnimHeight;

    /**
     * Each constructor registers the view as its own holder callback, so the surface lifecycle
     * drives the draw thread.
     */
    public CameraScanAnim(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
    }

    public CameraScanAnim(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public CameraScanAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * The thread is created with running true but not started; startRun calls start.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawThread = new DrawThread(getHolder());
        drawThread.setRunning(true);
    }

    public void initAnim(int width) {
        resetPicture(width);
    }

    /**
     * Once drawThread is null, SetRunning and SetSuspend do nothing until the surface is created
     * again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        drawThread.setRunning(false);
        drawThread.interrupt();
        drawThread = null;
        mIsRunning = false;
    }

    public void SetRunning(boolean running) {
        if (null != drawThread)
            this.drawThread.setRunning(running);
    }

    public void SetSuspend(boolean suspended) {
        if (null != drawThread)
            this.drawThread.setSuspended(suspended);
    }

    /**
     * Guards startRun, because a Thread can be started only once.
     */
    private boolean mIsRunning;

    /**
     * Non-positive heights are ignored. If the surface does not exist yet, the stored height is
     * retried after 1000 ms, repeating until surfaceCreated has built the thread.
     */
    public void startRun(int height) {
        if (mIsRunning) return;
        if (height <= 0) return;
        this.mAnimHeight = height;
        if (null != drawThread) {
            drawThread.start();
            mIsRunning = true;
        } else {
            QsHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startRun(mAnimHeight);
                }
            }, 1000);
        }
    }

    /**
     * The bitmap is decoded only once; after that each call rescales the current copy. Example:
     * width 1080 with a width_40 dimension of 80 gives 1000, so a 500 px bitmap scales by 2.0 on
     * both axes. Because the ratio uses the current width, repeated calls still aim at widthToUse.
     */
    private void resetPicture(int width) {
        Resources resource = QsHelper.getApplication().getResources();
        if (picture == null)
            picture = BitmapFactory.decodeResource(resource, R.drawable.ic_camera_take_anim);

        int widthToUse = width - (int) resource.getDimension(R.dimen.width_40);
        // A view narrower than the margin would give a zero or negative width, so the margin
        // dimension itself is used instead.
        if (widthToUse <= 0) {
            widthToUse = (int) resource.getDimension(R.dimen.width_40);
        }
        Matrix matrix = new Matrix();
        float value = (float) widthToUse / picture.getWidth();
        matrix.setScale(value, value);
        picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);

    }
}
