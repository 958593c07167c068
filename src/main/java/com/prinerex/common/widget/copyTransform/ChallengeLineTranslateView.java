/*
 * Draws a horizontally scrolling timeline of lines grouped into words. Each line spans x from
 * (startTime - currentDuration) * translateSpeed to (endTime - currentDuration) * translateSpeed,
 * so raising the value passed to setCurrentDuration slides everything left. setData must come
 * first: it derives translateSpeed, and onDraw draws nothing until data is set. Each visible line
 * gets a yellow gradient background that fades as its left edge moves right, its image scaled to
 * the view height, and, for a non-zero lineType, a cost label. Line images are decoded from file
 * paths and cached per path, with decoding cycling through a pool of four bitmaps.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.prinerex.R;
import com.prinerex.common.widget.copyTransform.CopyTransformData.ModelLine;
import com.prinerex.common.widget.copyTransform.CopyTransformData.ModelWord;
import com.garletix.qsbase.common.log.L;

import java.util.HashMap;

public class ChallengeLineTranslateView extends View {
    private Bitmap[] bitmaps;
    private int fileIndex;
    private float translateSpeed;
    private CopyTransformData mData;
    private BitmapFactory.Options options;
    private int mCurrentDuration;
    private Paint textPaint;
    private Drawable drawable;
    private Drawable drawable2;
    private HashMap<String, Bitmap> dataHolder;
    private float density;
    private Matrix matrix;

    public ChallengeLineTranslateView(Context context) {
        super(context);
        init();
    }

    public ChallengeLineTranslateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeLineTranslateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        drawable = getResources().getDrawable(R.drawable.shape_rect_yellow_gradual);
        drawable2 = getResources().getDrawable(R.drawable.shape_rect_yellow_gradual2);
        options = new BitmapFactory.Options();
        options.inSampleSize = 1;

        dataHolder = new HashMap<>();
        bitmaps = new Bitmap[4];
        density = getResources().getDisplayMetrics().density;
        textPaint = new Paint();
        textPaint.setTextSize(density * 16);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) return;

        // This is the time span that fits across the view. For example, width 1000 and speed 0.5
        // give 2000, so items overlapping [mCurrentDuration, mCurrentDuration + 2000) are drawn.
        final int maxShowDuration = (int) (getWidth() / translateSpeed);
        for (ModelWord word : mData.wordList) {
            // A word outside the window skips all its lines at once, and each line inside a
            // visible word is then tested against the same window.
            if (word.endTime > mCurrentDuration && word.startTime < mCurrentDuration + maxShowDuration) {
                for (ModelLine modelLine : word.lineList) {
                    if (modelLine.endTime > mCurrentDuration && modelLine.startTime < mCurrentDuration + maxShowDuration) {
                        drawLineItem(canvas, modelLine);
                    }
                }
            }
        }
    }

    private void drawLineItem(Canvas canvas, ModelLine modelLine) {
        // For example, current 1000, start 1200, end 1600 and speed 0.5 give left 100 and right
        // 300.
        int left = (int) ((modelLine.startTime - mCurrentDuration) * translateSpeed);
        int right = (int) ((modelLine.endTime - mCurrentDuration) * translateSpeed);

        if (left < right) {
            drawable.setBounds(left, 0, right, getHeight());
            // p is the left edge's fraction of the width. With width 1000 and left 100, p is 0.1
            // and alpha is (1 - 0.2) * 255 = 204. From half the width onward the background is
            // transparent, and at or left of 0 it is opaque.
            float p = left * 1f / getWidth();
            if (p > 0) {
                if (p < 0.5f) {
                    drawable.setAlpha((int) ((1 - p * 2) * 255));
                } else {
                    drawable.setAlpha(0);
                }
            } else {
                drawable.setAlpha(255);
            }
            drawable.draw(canvas);
        }

        Bitmap lineBitmap = getBitmap(modelLine.imagePath);
        if (lineBitmap != null) {
            if (matrix == null) {
                matrix = new Matrix();
            }
            // The scale makes the bitmap's height equal the view's height. Scaling about (left +
            // bitmapWidth / 2, height / 2) keeps the image vertically centred and grows it around
            // its original horizontal centre.
            float lineSacle = getHeight() / (float) lineBitmap.getHeight();
            matrix.setTranslate(left, (getHeight() - lineBitmap.getHeight()) / 2f);
            matrix.postScale(lineSacle, lineSacle, left + lineBitmap.getWidth() / 2f, getHeight() / 2f);
            canvas.drawBitmap(lineBitmap, matrix, null);
        } else {
            // A missing image is only logged, and the background and label are still drawn.
            L.e("ChallengeLineTranslateView", "lineBitmap is null..... modelLine:" + modelLine.toString());
        }

        //画字数
        if (left < right) {
            if (modelLine.lineType != 0) {
                // The label strip is 10dp tall along the bottom edge, with the text baseline on
                // that edge at the line's left.
                float offset = 10 * density;
                drawable2.setBounds(left, (int) (getHeight() - offset), right, getHeight());
                drawable2.draw(canvas);
                // This gives, for example, "X3" for a costCount of 3.
                String c = "X" + modelLine.costCount;
                canvas.drawText(c, left, getHeight(), textPaint);
            }
        }
    }

    public void setData(CopyTransformData data) {
        mData = data;
        // The speed is recomputed on every setData, in pixels per time unit.
        translateSpeed = mData.markSize / mData.markDuration;
    }

    public void setCurrentDuration(int currentDuration) {
        mCurrentDuration = currentDuration;
        // The redraw recomputes every position from the new duration.
        invalidate();
    }

    private Bitmap getBitmap(String path) {
        // A cache hit returns without decoding.
        Bitmap out = dataHolder.get(path);
        if (out == null) {
            // reuse one of the pooled bitmaps for decoding, round robin
            Bitmap bitmap = bitmaps[fileIndex];
            // The first four decodes fill empty pool slots. Later decodes pass the slot's bitmap
            // as inBitmap so its memory is reused.
            if (bitmap == null) {
                out = BitmapFactory.decodeFile(path);
                bitmaps[fileIndex] = out;
            } else {
                options.inBitmap = bitmap;
                out = BitmapFactory.decodeFile(path, options);
            }
            // The slot index wraps from 3 back to 0.
            fileIndex++;
            if (fileIndex >= bitmaps.length) {
                fileIndex = 0;
            }
            // A failed decode stores null, which the next lookup treats as a miss and decodes
            // again.
            dataHolder.put(path, out);
        }
        return out;
    }

    public void setTypeface(Typeface typeface) {
        // A null typeface is ignored and the current one is kept.
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
    }
}
