/*
 * ImageView that draws an optional background bitmap and then each listed bitmap in insertion
 * order, all stretched into the largest square centred in the view, so line images stack over a
 * word outline. The package-private mutators redraw only when something changes, and use
 * postInvalidate so they also work off the UI thread.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.util.ArrayList;

public class CopyTransformWordView extends AppCompatImageView {
    private Bitmap             mBackgroundBitmap;
    ArrayList<Bitmap> bitmapList;
    private RectF              rectF;

    public CopyTransformWordView(Context context) {
        super(context);
        init();
    }

    public CopyTransformWordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CopyTransformWordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        bitmapList = new ArrayList<>();
        rectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (rectF == null) rectF = new RectF();
        int min = Math.min(width,height);
        // Largest centred square: a 200 x 100 view gives the rectangle from (50, 0) to (150, 100).
        rectF.set((width - min)/2f,(height -  min)/2f,min + (width - min)/2f,min + (height -  min)/2f);
        if (mBackgroundBitmap != null) canvas.drawBitmap(mBackgroundBitmap, null, rectF, null);
        if (bitmapList != null) {
            for (Bitmap bitmap : bitmapList) {
                // A failure while drawing one bitmap is logged and the remaining bitmaps are still
                // drawn.
                try {
                    canvas.drawBitmap(bitmap, null, rectF, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void setBackgroundBitmap(Bitmap bitmap) {
        if (mBackgroundBitmap != bitmap) {
            mBackgroundBitmap = bitmap;
            postInvalidate();
        }
    }

    void addBitmap(Bitmap bitmap) {
        // contains relies on Bitmap equality, which is identity, so the same object is never
        // listed twice.
        if (!bitmapList.contains(bitmap)) {
            bitmapList.add(bitmap);
            postInvalidate();
        }
    }

    /**
     * Removing a bitmap that is not in the list does not trigger a redraw.
     */
    void removeBitmap(Bitmap bitmap) {
        if (bitmapList.contains(bitmap)) {
            bitmapList.remove(bitmap);
            postInvalidate();
        }
    }

    void removeAllBitmap() {
        if (!bitmapList.isEmpty()) {
            bitmapList.clear();
            postInvalidate();
        }
    }
}
