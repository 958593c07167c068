/*
 * Shows a rating tag, picked by an index from 0 to 4, that pops in from double size to normal size
 * with a bounce over 500 ms and then vanishes. showTagByScore decodes the chosen image once into
 * bitmapCache, makes it currentBitmap and restarts the shared animator. On each frame the update
 * listener rebuilds the matrix that onDraw uses. The end listener clears currentBitmap, so nothing
 * is drawn afterwards.
 */
package com.prinerex.common.widget.copyTransform;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.BounceInterpolator;

import com.prinerex.R;

public class ChallengeScoreTagView extends View {

    /**
     * Indexed by the value passed to showTagByScore; its five entries match the 0 to 4 range check
     * there.
     */
    private int[] bitmapIds = {
            R.mipmap.ic_line_score_0,
            R.mipmap.ic_line_score_0_60,
            R.mipmap.ic_line_score_60_80,
            R.mipmap.ic_line_score_80_90,
            R.mipmap.ic_line_score_90_100};

    private Bitmap currentBitmap;
    private ValueAnimator animator;

    private Matrix matrix;
    private SparseArray<Bitmap> bitmapCache;

    public ChallengeScoreTagView(Context context) {
        super(context);
        init();
    }

    public ChallengeScoreTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeScoreTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        matrix = new Matrix();
        bitmapCache = new SparseArray<>();

        // Scale runs from 2 down to 1, so the tag starts at twice its size and settles at natural
        // size.
        animator = ValueAnimator.ofFloat(2f, 1f).setDuration(500);

        animator.setInterpolator(new BounceInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
               // Stops the animation once the bitmap is gone, since the matrix is built from its
               // size.
               if (currentBitmap == null) {
                   animator.cancel();
                   return;
               }

                float scale = (float) animation.getAnimatedValue();

                int viewWidth = getWidth();
                int viewHeight = getHeight();

                int imageWidth = currentBitmap.getWidth();
                int imageHeight = currentBitmap.getHeight();

                matrix.reset();
                // Scaling about the image centre and then shifting by half the size difference
                // keeps the image centred at every scale. For example, a 100x50 image at scale 2
                // spans -50..150 across; in a 200x100 view the 50 px shift puts it at 0..200.
                matrix.postScale(scale, scale, imageWidth / 2f, imageHeight / 2f);

                float left = (viewWidth - imageWidth) / 2f;
                float top = (viewHeight - imageHeight) / 2f;

                matrix.postTranslate(left, top);

                postInvalidate();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the bitmap after the bounce hides the tag until the next
                // showTagByScore.
                currentBitmap = null;
                postInvalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentBitmap != null) {
            canvas.drawBitmap(currentBitmap, matrix, null);
        }
    }

    void showTagByScore(int index) {
        // Out-of-range indexes are ignored and leave any running tag untouched.
        if (index < 0 || index > 4) return;

        // Each image is decoded at most once per view and then kept for the view's life.
        Bitmap bitmap = bitmapCache.get(index);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), bitmapIds[index]);
            bitmapCache.put(index, bitmap);
        }

        // cancel() runs onAnimationEnd, which clears the current bitmap
        if (animator.isRunning()) animator.cancel();

        // Assigned only after the cancel; otherwise the end callback would null it straight away.
        currentBitmap = bitmap;

        animator.start();
    }
}
