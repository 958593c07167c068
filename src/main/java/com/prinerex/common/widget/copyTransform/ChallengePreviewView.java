/*
 * Renders a square practice board: a background bitmap scaled to the view width, into which stroke
 * bitmaps are painted one at a time, and scrolls it vertically so the newest stroke sits near the
 * middle of the view. setData must come first, since copyData supplies the background path and
 * word layout. registerParticleView must come before addStroke, which hands end positions to the
 * particle view. addStroke computes a placement matrix, parks the stroke in strokeMap and starts
 * TranslateAnimator; on its last frame the animator calls drawStroke, which paints the parked
 * stroke permanently into mainBitmap through the shared off-screen canvas.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.prinerex.R;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.util.BitmapUtils;
import com.garletix.qsbase.common.log.L;

import java.util.HashMap;

/**
 * description：闯关预览框控件
 */
public class ChallengePreviewView extends View {
    private static final String TAG        = "ChallengePreviewView";
    /**
     * Width of the design space that word coordinates use; the 320 in addStroke is its centre.
     */
    private static final float BASE_SIZE = 640f;//ui图基准Size
    private Paint    paint;
    /**
     * Only ever holds a vertical translation, set by TranslateAnimator, which scrolls mainBitmap
     * inside the view.
     */
    private Matrix   mainMatrix;
    private Canvas   canvas;
    private Bitmap   mainBitmap;
    private CopyData copyData;
    private TranslateAnimator       translateAnim;
    /**
     * Strokes already placed but not yet painted, keyed by their placement matrix; drawStroke
     * removes each entry as it paints it.
     */
    private HashMap<Matrix, Bitmap> strokeMap;
    private ChallengeParticleView   particleView;

    public ChallengePreviewView(Context context) {
        super(context);
        init();
    }

    public ChallengePreviewView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengePreviewView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mainMatrix = new Matrix();
        canvas = new Canvas();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        translateAnim = new TranslateAnimator();
        strokeMap = new HashMap<>();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (mainBitmap != null) {
            canvas.drawBitmap(mainBitmap, mainMatrix, paint);
        }
    }

    void setData(CopyData copyData) {
        this.copyData = copyData;

        // Deferred with post so the work runs after the current layout pass, when getWidth() is
        // usually known; initBitmap gives up while the width is still 0.
        post(new Runnable() {
            @Override
            public void run() {
                initBitmap();
                invalidate();
            }
        });
    }


    private void initBitmap() {
        // Builds the bitmap once; later calls keep the existing one and the strokes already
        // painted into it.
        if (mainBitmap == null) {
            int width = getWidth();
            if (width <= 0) {
                return;
            }
            mainBitmap = getBackgroundBitmap(width);

            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.setBitmap(mainBitmap);
        }
    }


    private void resetBitmap() {
        if (mainBitmap != null) {
            L.i(TAG, "resetBitmap.........");
            mainBitmap = getBackgroundBitmap(getWidth());

            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.setBitmap(mainBitmap);
        }
    }

    private Bitmap getBackgroundBitmap(int width) {
        // Falls back to the bundled exercise background when the file cannot be decoded; either
        // way the result is stretched to a width-by-width square, e.g. 1080 x 1080 for a 1080 px
        // wide view.
        Bitmap bg = BitmapFactory.decodeFile(copyData.backgroundPicPath);
        if (bg == null) {
            bg = BitmapUtils.loadScaledBitmap(R.drawable.exercise_bg, width, width);
        }

        return Bitmap.createScaledBitmap(bg, width, width, false);
    }


    /**
     * 添加笔画
     *
     * @param indexes 笔画顺序编号数组（1,2,3...）
     * @param bitmap  笔画bitmap
     */
    void addStroke(int[] indexes, Bitmap bitmap) {
        if (bitmap == null || indexes == null) return;
        // Repeated here so a stroke that arrives before the posted setData work still finds a
        // bitmap, provided the view already has a width.
        initBitmap();

        // Indexes are 1-based, and only the first one selects the word whose slot the stroke goes
        // in.
        int index = indexes[0] - 1;

        CopyData.ModelWord word = copyData.words.get(index);
        int posX = word.x, posY = word.y;
        float sizeW = word.width;
        int bitmapW = bitmap.getWidth();
        float scale = copyData.modeScale;
        float offsetX = copyData.modeOffsetX, offsetY = copyData.modeOffsetY;

        // Positions are scaled about the design centre by modeScale, shifted by the mode offset,
        // then mapped from the 640 design width to the bitmap. Example: a 1080-wide bitmap gives
        // scaleFactor 1.6875; posX 420, scale 0.5 and offsetX 10 give 320 + 100 * 0.5 + 10 = 380,
        // so finalX = 641.25.
        float scaleFactor = mainBitmap.getWidth() / BASE_SIZE;
        float finalX = scaleFactor * (320f + (((float) posX) - 320f) * scale + copyData.modeOffsetX);
        float finalY = scaleFactor * (320f + (((float) posY) - 320f) * scale + copyData.modeOffsetY);
        // Fits the stroke bitmap to the word's design width, then applies the mode and design
        // factors; word width 100, stroke 200 px, scale 0.5 and factor 1.6875 give 0.421875.
        float finalScale = scaleFactor * (sizeW / bitmapW) * scale;
        float finalRotation = word.rotation;

        //add to map
        Matrix matrix = new Matrix();
        // Translating first and then scaling about the translated point keeps the stroke's
        // top-left corner at (finalX, finalY); the rotation pivots about a point offset from it by
        // half the word's design width on both axes.
        matrix.postTranslate(finalX, finalY);
        matrix.postScale(finalScale, finalScale, finalX, finalY);
        matrix.postRotate(finalRotation, finalX + sizeW / 2, finalY + sizeW / 2);
        strokeMap.put(matrix, bitmap);

        //main view translate anim
        float endY = finalY + sizeW / 2f;
        translateAnim.startAnim(endY, matrix);

        //particle anim
        int maxTranslate = getHeight() - mainBitmap.getHeight();
        float targetTranslate = getHeight() / 2 - endY;
        final float translate;
        if (targetTranslate > 0) {
            translate = 0;
        } else if (targetTranslate < maxTranslate) {
            translate = maxTranslate;
        } else {
            translate = targetTranslate;
        }
        particleView.setAnimEndData(finalX, finalY + translate, (int) (bitmapW * finalScale), bitmap);

        if (L.isEnable())
            L.i(TAG, "addStroke.." + indexes[0] + ", pos(" + posX + ", " + posY + "), offset(" + offsetX + ", " + offsetY + "), scale:" + scale + ", word & bitmap size(" + sizeW + ", " + bitmapW + ") ----> pos(" + finalX + ", " + finalY + "), scale:" + finalScale + ",  offset:" + translate);
    }

    void resetView() {
        // Restores a clean background, drops strokes still waiting to be painted and zeroes the
        // animator's positions, so the next scroll starts from the top.
        resetBitmap();
        translateAnim.resetAnim();
        strokeMap.clear();
        invalidate();
    }

    public void registerParticleView(ChallengeParticleView particleView) {
        this.particleView = particleView;
    }

    private void drawStroke(Matrix matrix) {
        L.i(TAG, "drawStroke............");
        if (matrix != null) {
            // Removing the entry before drawing means each parked stroke is painted at most once;
            // a null matrix or one already drawn does nothing.
            Bitmap bitmap = strokeMap.remove(matrix);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, matrix, paint);
                invalidate();
            }
        }
    }

    /**
     * Frame-driven scroller. Each run is posted with postOnAnimation and counts framesLeft down
     * from ANIM_DURATION. The run after framesLeft passes 0 finishes the animation: it ends the
     * particles and paints the target stroke.
     */
    private class TranslateAnimator implements Runnable {
        private static final int   ANIM_DURATION = 30;//30帧的动画时间长度
        private              float startY;
        private              float endY;
        private              float currentY;
        private              int   framesLeft;
        private              boolean               running;
        private              Matrix                targetMatrix;
        private              Interpolator          interpolator;

        TranslateAnimator() {
            interpolator = new DecelerateInterpolator(2f);
        }

        @Override
        public void run() {
            // progress goes 0, 1/30, ... 1 as framesLeft falls from 30 to 0;
            // DecelerateInterpolator(2) eases it so the scroll slows near the end.
            float progress = (ANIM_DURATION - framesLeft) * 1f / ANIM_DURATION;
            // When start and end match, no scrolling happens, but the particle updates and the
            // final stroke paint still follow.
            if (startY != endY) {
                currentY = startY + interpolator.getInterpolation(progress) * (endY - startY);

                int maxTranslate = getHeight() - mainBitmap.getHeight();
                final float translate = getHeight() / 2 - currentY;
                final float target;
                if (translate > 0) {
                    target = 0;
                } else if (translate < maxTranslate) {
                    target = maxTranslate;
                } else {
                    target = translate;
                }
                mainMatrix.setTranslate(0, target);
                invalidate();
            }

            particleView.update(progress, false);
            if (framesLeft >= 0) {
                postOnAnimation(this);
            } else {
                running = false;
                particleView.update(1, true);
                drawStroke(targetMatrix);
            }
            --framesLeft;
        }

        void startAnim(float endY, Matrix targetMatrix) {
            // A new stroke during a running animation cancels the pending frame and paints the
            // previous stroke at once, so that stroke is not left parked in strokeMap.
            if (running) {
                removeCallbacks(this);
                drawStroke(this.targetMatrix);
            }
            this.targetMatrix = targetMatrix;
            this.endY = endY;
            framesLeft = ANIM_DURATION;
            // Starting from currentY, the last scroll point reached, keeps consecutive scrolls
            // continuous even when one is interrupted.
            startY = currentY;
            running = true;
            postOnAnimation(this);
        }

        public void resetAnim() {
            currentY = startY = endY = 0;
        }
    }
}
