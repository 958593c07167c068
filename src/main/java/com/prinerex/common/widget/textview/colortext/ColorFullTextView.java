/*
 * Draws its text as stroked glyph outlines that grow from nothing to full length, instead of the
 * usual filled text. Each character's outline comes from GlyphPathCache at the current text size.
 * RatioAnimator is started at construction; on each frame it raises mRatio and invalidates the
 * view. onDraw then draws every contour only up to that fraction of its length.
 */
package com.prinerex.common.widget.textview.colortext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class ColorFullTextView extends AppCompatTextView {
    private String TAG = "ColorFullTextView";
    private Paint paint;
    /**
     * Fraction of each contour that is drawn, rising from 0 to about 1; RatioAnimator writes it
     * and onDraw reads it.
     */
    private float mRatio;

    public ColorFullTextView(Context context) {
        super(context);
        init();
    }

    public ColorFullTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorFullTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // The stroke is 2% of the text size, e.g. 0.8px for 40px text; setTextSize recomputes it
        // so the stroke keeps scaling with the text.
        paint.setStrokeWidth(getTextSize() * 0.02f);

        new RatioAnimator().start();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        float textSize = getTextSize();
        paint.setStrokeWidth(textSize * 0.02f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so normal text rendering never appears; only the background
        // and the outlines below are drawn.
        Drawable background = getBackground();
        if (background != null) background.draw(canvas);

        CharSequence text = getText();
        if (TextUtils.isEmpty(text)) return;

        canvas.save();
        float textSize = getTextSize();
        float offsetX = 0;
        for (int i = 0; i < text.length(); i++) {
            char charAt = text.charAt(i);
            // A newline undoes the horizontal shift built up on the current line and moves down by
            // one text size, so lines sit textSize apart.
            if ('\n' == charAt) {
                canvas.translate(-offsetX, textSize);
                offsetX = 0;
                continue;
            }
            GlyphPath wordPath = GlyphPathCache.getInstance().getWordPath(charAt, textSize);
            // A character with no path, for example when no typeface is available, is skipped and
            // takes no horizontal space.
            if (wordPath == null) continue;
            for (GlyphPath.PathContour contour : wordPath.contours) {
                canvas.drawPath(contour.getSegmentPath(mRatio), paint);
            }
            offsetX += wordPath.width;
            canvas.translate(wordPath.width, 0);
        }
        canvas.restore();
    }

    private class RatioAnimator implements Runnable {
        private float progress;
        Interpolator interpolator = new LinearInterpolator();

        @Override
        public void run() {
            // Steps of 0.006 reach 1 after 167 runs; LinearInterpolator passes progress through
            // unchanged, and reposting stops once progress reaches 1.
            progress += 0.006f;
            mRatio = interpolator.getInterpolation(progress);
            invalidate();

            if (progress < 1) postOnAnimation(this);
        }

        void start() {
            progress = 0;
            postOnAnimation(this);
        }
    }
}
