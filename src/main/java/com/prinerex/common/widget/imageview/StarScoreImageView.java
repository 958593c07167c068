/*
 * Shows a row of max star icons and lights the first mCurrent of them one after another. Each star
 * is a StarItem that runs as a Runnable posted on this view, advancing its own progress once per
 * animation frame and requesting a redraw; onDraw asks every item to paint itself. setCurrent
 * stops all items and starts the first, and a listener handed along the chain starts the next star
 * when one ends. All items share the two drawables.
 */
package com.prinerex.common.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.prinerex.R;

import java.util.ArrayList;

/**
 * 根据分数动画显示星级的ImageView
 */

public class StarScoreImageView extends AppCompatImageView {
    private Drawable backgroundDrawable;
    private Drawable foregroundDrawable;
    private int max, mCurrent;
    private float itemMargin;
    private ArrayList<StarItem> itemList;

    public StarScoreImageView(Context context) {
        super(context);
        init(null);
    }

    public StarScoreImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StarScoreImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        float density = getResources().getDisplayMetrics().density;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StarScoreImageView);
        // With null attrs the defaults here apply: three stars, score 0 and a 36 dp margin.
        int bgDrawableId = typedArray.getResourceId(0, R.mipmap.ic_challenge_star_empty);
        int fgDrawableId = typedArray.getResourceId(1, R.mipmap.ic_challenge_star_full);
        max = typedArray.getInt(3, 3);
        mCurrent = typedArray.getInt(4, 0);
        itemMargin = typedArray.getDimension(2, 36 * density);
        typedArray.recycle();
        // Drawables must be loaded before initData, since each StarItem reads the background's
        // intrinsic size in its constructor.
        backgroundDrawable = getResources().getDrawable(bgDrawableId);
        foregroundDrawable = getResources().getDrawable(fgDrawableId);
        initData();
        if (mCurrent > 0){
            setCurrent(mCurrent);
        }
    }

    private void initData() {
        if (itemList==null) {
            itemList = new ArrayList<>(max);
            AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator(2f);
            DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(2f);
            for (int i = 0; i < max; i++){
                StarItem item = new StarItem(i, accelerateInterpolator, decelerateInterpolator);
                itemList.add(item);
            }
        }
    }

    /**
     * Stars light one after another. The first starts after 100ms, and each one's end starts the
     * next with no delay. Each call first stops a running chain and puts out all stars, so the
     * chain restarts for the new value. A value outside 1..max is stored but starts no animation.
     */
    public void setCurrent(int value){
        this.mCurrent = value;
        // removeCallbacks drops an item's pending frame, and running=false makes it draw as an
        // empty star until it runs again.
        for (StarItem item : itemList){
            removeCallbacks(item);
            item.running=false;
        }
        invalidate();
        if (itemList!=null && mCurrent>0 && mCurrent<=max){
            final StarItem starItem = itemList.get(0);
            // Example with max 3 and setCurrent(2): star 0 starts after 100 ms; its end sees 2 > 1
            // and starts star 1 at once; star 1's end sees 2 > 2 false, so star 2 stays empty.
            starItem.setAnimListener(new CustomAnimListener() {
                @Override
                public void onAnimEnd(int index) {
                    if (mCurrent>index+1){
                        StarItem item = itemList.get(index+1);
                        item.setAnimListener(this);
                        item.startAnim(0);
                    }
                }
            });
            starItem.startAnim(100);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (max>0 && backgroundDrawable != null){
            int itemWidth = backgroundDrawable.getIntrinsicWidth();
            int itemHeight = backgroundDrawable.getIntrinsicHeight();
            // The size is forced to fit the row exactly, ignoring the parent's spec. Example: 3
            // stars 60 px wide with a 72 px margin give 3*60 + 2*72 = 324 px.
            int totalWidth = (int) (itemWidth*max + (max-1)*itemMargin);
            super.onMeasure(MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only the stars are painted, not the ImageView's own
        // drawable.
        for (StarItem item : itemList){
            item.draw(canvas);
        }
    }

    private interface CustomAnimListener{
        void onAnimEnd(int index);
    }

    private class StarItem implements Runnable{
        private final Interpolator accelerateInterp;
        private final Interpolator decelerateInterp;
        /**
         * baseBounds keeps the unscaled slot; bgBounds and fgBounds are reset from it before each
         * scale, so scaling never compounds across frames.
         */
        private final RectF bgBounds,fgBounds,baseBounds;
        private final Matrix bgMatrix,fgMatrix;
        private float progress;
        private int bgAlpha, fgAlpha;
        private boolean running;
        final int index;
        private CustomAnimListener animListener;

        StarItem(int index, Interpolator accelerateInterp, Interpolator decelerateInterp) {
            this.index = index;
            this.accelerateInterp = accelerateInterp;
            this.decelerateInterp = decelerateInterp;
            int itemWidth = backgroundDrawable.getIntrinsicWidth();
            int itemHeight = backgroundDrawable.getIntrinsicHeight();
            // Slots go left to right with the spacing onMeasure uses for the total width.
            float startX = index*(itemWidth+itemMargin);
            bgBounds = new RectF(startX, 0, startX+itemWidth, itemHeight);
            fgBounds = new RectF(startX, 0, startX+itemWidth, itemHeight);
            bgMatrix = new Matrix();
            fgMatrix = new Matrix();
            baseBounds = new RectF(bgBounds);
        }

        @Override
        public void run() {
            if (mCurrent>index){
                running=true;
                // progress grows by 0.05 per frame, so a full star takes about 20 frames.
                progress+=0.05f;
                if (progress>1f) progress=1f;
                // First half: the foreground fades in while shrinking from about 5x to 1x around
                // the slot centre; the 0.51 bound keeps the tenth step, whose summed float may
                // land just above 0.5, in this half. Example at 0.25: alpha 127, and
                // AccelerateInterpolator(2) gives 0.5^4 = 0.0625, so the scale is 4.75.
                if (progress<=0.51f){
                    bgAlpha=255;
                    fgAlpha= (int) (255*progress*2);
                    float fraction = 1+4*(1-accelerateInterp.getInterpolation(progress*2));
                    fgBounds.set(baseBounds);
                    fgMatrix.setScale(fraction,fraction,fgBounds.centerX(),fgBounds.centerY());
                    fgMatrix.mapRect(fgBounds);
                    postOnAnimation(this);
                } else {
                    if(progress<1){
                        // Second half: the background fades out and grows to 1.3x. Example at
                        // 0.75: interpolation 0.5, DecelerateInterpolator(2) gives 0.9375, so the
                        // scale is about 1.28 and alpha 127.
                        float interpolation = (progress - 0.5f) * 2;
                        bgAlpha=(int) ((1-interpolation)*255);
                        fgAlpha=255;
                        float fraction = 1+0.3f*decelerateInterp.getInterpolation(interpolation);
                        bgBounds.set(baseBounds);
                        bgMatrix.setScale(fraction,fraction,bgBounds.centerX(),bgBounds.centerY());
                        bgMatrix.mapRect(bgBounds);
                        postOnAnimation(this);
                    } else {
                        // Finishing leaves running true with bgAlpha 0, so draw keeps showing only
                        // the foreground, and no further frame is posted.
                        progress=1f;
                        bgAlpha=0;
                        fgAlpha=255;
                        fgBounds.set(baseBounds);
                        bgBounds.set(baseBounds);
                        if (animListener !=null){
                            animListener.onAnimEnd(index);
                        }
                    }
                }
                StarScoreImageView.this.invalidate();
            } else {
                // If the score dropped to this index or below, the star reverts to empty but still
                // reports its end, and the chain listener then starts nothing.
                running=false;
                if (animListener!=null){
                    animListener.onAnimEnd(index);
                }
            }
        }

        void startAnim(int delayMillis){
            // running is not set here, so the star draws as empty until its first run.
            progress=0f;
            bgAlpha=255;
            fgAlpha=0;
            bgMatrix.reset();
            fgMatrix.reset();
            if (delayMillis>0){
                postDelayed(this, delayMillis);
            } else {
                post(this);
            }
        }

        void draw(Canvas canvas){
            if (running){
                // Alpha and bounds are set on every draw because the drawables are shared by all
                // items.
                if (bgAlpha > 0){
                    backgroundDrawable.setAlpha(bgAlpha);
                    backgroundDrawable.setBounds((int)bgBounds.left, (int)bgBounds.top, (int)bgBounds.right, (int) bgBounds.bottom);
                    backgroundDrawable.draw(canvas);
                }
                if (fgAlpha > 0){
                    foregroundDrawable.setAlpha(fgAlpha);
                    foregroundDrawable.setBounds((int)fgBounds.left, (int)fgBounds.top, (int)fgBounds.right, (int) fgBounds.bottom);
                    foregroundDrawable.draw(canvas);
                }
            } else {
                backgroundDrawable.setAlpha(255);
                backgroundDrawable.setBounds((int)bgBounds.left, (int)bgBounds.top, (int)bgBounds.right, (int) bgBounds.bottom);
                backgroundDrawable.draw(canvas);
            }
        }

        void setAnimListener(CustomAnimListener animListener) {
            this.animListener = animListener;
        }
    }
}
