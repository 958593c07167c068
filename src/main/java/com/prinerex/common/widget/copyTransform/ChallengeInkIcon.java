/*
 * Draws a square ink-progress icon whose ring arc grows clockwise from 12 o'clock as the combo
 * count approaches maxCombo. setChallengeType picks one of two drawing paths. Type 2 draws the
 * ring under a fixed overlay drawable with a centred percentage readout. Any other type draws the
 * ring under a centre drawable and, once the combo reaches the maximum, a pulsing overlay.
 * setInkCombo triggers redraws and starts or stops the pulse, which ScaleAnimRunnable runs on the
 * view's message queue by resizing and fading the shared scaleDrawable. For type 2,
 * setChallengeType must run before the first draw, because it builds the text paints and digit
 * widths that drawing reads.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.prinerex.R;

public class ChallengeInkIcon extends View {
    /**
     * scaleDrawable sets the view's size and is also the pulse overlay; centerDrawable is loaded
     * only for non-game types.
     */
    private
    @Nullable
    Drawable centerDrawable, scaleDrawable;
    private Paint paint;
    private ScaleAnimRunnable scaleAnimRunnable;
    private Rect centerRect;
    private RectF arcRectF;
    /**
     * Cached by getLocation as window x, window y and view width.
     */
    private int[] locationInfo;
    private int mCombo;
    /**
     * Divisor for the arc sweep and the percentage; setMaxCombo only accepts positive values, so
     * it never becomes zero.
     */
    private int maxCombo = 200;
    private int challengeType;
    private Paint numTextPaint;
    private Paint progressTextPaint;
    /**
     * Filled by setChallengeType: indices 0 to 9 hold digit widths in numTextPaint, and index 10
     * holds the width of "%" in progressTextPaint.
     */
    private float[] charWidth;
    /**
     * Font metrics top is negative (above the baseline) and bottom is positive; both are used to
     * centre the number vertically.
     */
    private float numMetricsTop;
    private float numMetricsBottom;

    public ChallengeInkIcon(Context context) {
        super(context);
        init();
    }

    public ChallengeInkIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeInkIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // Ring stroke is 3 dp, scaled by screen density.
        float strokeWidth = density * 3;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        // Loaded for every type because onMeasure takes the view size from it.
        scaleDrawable = getResources().getDrawable(R.mipmap.ic_ink_plate_button_scale);
    }

    /**
     * Forces the view to the overlay's intrinsic size with EXACTLY specs, whatever the parent
     * allows, and sets the overlay bounds at the origin so it covers the whole view.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = scaleDrawable.getIntrinsicWidth();
        int height = scaleDrawable.getIntrinsicHeight();
        scaleDrawable.setBounds(0, 0, width, height);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override protected void onDraw(Canvas canvas) {
        if (challengeType == 2) {
            drawGameType(canvas);
        } else {
            drawNonGameType(canvas);
        }
    }

    private void drawGameType(Canvas canvas) {
        // Built on the first draw and reused: the largest square that fits inside the padding,
        // centred. For content 120x100 with no padding, sc is 100, deltaX is 10 and the square is
        // (10,0,110,100).
        if (centerRect == null) {
            int w = getWidth() - getPaddingLeft() - getPaddingRight();
            int h = getHeight() - getPaddingTop() - getPaddingBottom();
            int sc = Math.min(w, h);
            int deltaX = (w - sc) / 2;
            int deltaY = (h - sc) / 2;

            centerRect = new Rect();
            centerRect.set(getPaddingLeft() + deltaX, getPaddingTop() + deltaY, getPaddingLeft() + deltaX + sc, getPaddingTop() + deltaY + sc);
        }

        // The game ring box is 68% of the square and centred, so a 100 px square gives a 68 px
        // ring.
        if (arcRectF == null) {
            arcRectF = new RectF();
            float arcWidth = centerRect.width() * 0.68f;
            float arcHeight = centerRect.height() * 0.68f;
            int centerX = centerRect.centerX();
            int centerY = centerRect.centerY();
            arcRectF.set(centerX - arcWidth / 2, centerY - arcHeight / 2, centerX + arcWidth / 2, centerY + arcHeight / 2);
        }

        // The sweep starts at -90 degrees (top) and is 360/maxCombo degrees per combo. With
        // maxCombo 200 and combo 50 it sweeps 90 degrees, a clockwise quarter; at combo 200 it is
        // a full circle.
        if (mCombo <= maxCombo) {
            canvas.drawArc(arcRectF, -90, 360f / maxCombo * mCombo, false, paint);
        }
        scaleDrawable.draw(canvas);

        // Integer percentage clamped to 0 to 100; for example, 50 * 100 / 200 gives 25.
        int val = mCombo * 100 / maxCombo;
        if (val < 0) val = 0;
        else if (val > 100) val = 100;

        // Adds up the widths of the digits actually drawn; 100 is measured as "1", "0", "0".
        float numWidth;
        if (val < 10) {
            numWidth = charWidth[val];
        } else if (val < 100) {
            numWidth = charWidth[val / 10] + charWidth[val % 10];
        } else {
            numWidth = charWidth[1] + charWidth[0] + charWidth[0];
        }
        // x centres the number and the "%" together as one string. The baseline is (height - top -
        // bottom) / 2, which centres the glyph box: with height 100, top -15 and bottom 4, the
        // baseline is 55.5.
        canvas.drawText(String.valueOf(val), (getWidth() - numWidth - charWidth[10]) * 0.5f, (getHeight() - numMetricsTop - numMetricsBottom) * 0.5f, numTextPaint);
        // Drawn directly after the number's measured width, in the smaller paint, on the same
        // baseline.
        canvas.drawText("%", (getWidth() - numWidth - charWidth[10]) * 0.5f + numWidth, (getHeight() - numMetricsTop - numMetricsBottom) * 0.5f, progressTextPaint);
    }

    private void drawNonGameType(Canvas canvas) {
        // The overlay is drawn only while the pulse runs, and below the ring and centre drawable.
        if (scaleDrawable != null && scaleAnimRunnable != null && scaleAnimRunnable.running) {
            scaleDrawable.draw(canvas);
        }
        if (centerRect == null) {
            int w = getWidth() - getPaddingLeft() - getPaddingRight();
            int h = getHeight() - getPaddingTop() - getPaddingBottom();
            int sc = Math.min(w, h);
            int deltaX = (w - sc) / 2;
            int deltaY = (h - sc) / 2;

            centerRect = new Rect();
            centerRect.set(getPaddingLeft() + deltaX, getPaddingTop() + deltaY, getPaddingLeft() + deltaX + sc, getPaddingTop() + deltaY + sc);

            // The centre drawable gets its bounds only here, so it needs to be loaded by
            // setChallengeType before the first draw.
            if (centerDrawable != null) centerDrawable.setBounds(centerRect);
        }

        if (arcRectF == null) {
            arcRectF = new RectF();
            float arcWidth = centerRect.width() * 0.7f;
            float arcHeight = centerRect.height() * 0.7f;
            int centerX = centerRect.centerX();
            int centerY = centerRect.centerY();
            arcRectF.set(centerX - arcWidth / 2, centerY - arcHeight / 2, centerX + arcWidth / 2, centerY + arcHeight / 2);
        }

        // Strict less-than: at maxCombo the ring is hidden and the pulse overlay is shown instead.
        if (mCombo < maxCombo) {
            canvas.drawArc(arcRectF, -90, 360f / maxCombo * mCombo, false, paint);
        }
        if (centerDrawable != null) centerDrawable.draw(canvas);
    }

    void setChallengeType(int challengeType) {
        this.challengeType = challengeType;
        if (challengeType == 2) {
            // The typeface is read from assets on every call with type 2.
            Typeface type = Typeface.createFromAsset(getContext().getAssets(), "font/typeface_challenge_0.otf");
            float density = getResources().getDisplayMetrics().density;

            numTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            numTextPaint.setColor(getResources().getColor(R.color.font_dark));
            // Number text is 14 dp and the "%" is 8 dp.
            numTextPaint.setTextSize(density * 14);

            progressTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            progressTextPaint.setColor(getResources().getColor(R.color.font_dark));
            progressTextPaint.setTextSize(density * 8);
            if (type != null) {
                numTextPaint.setTypeface(type);
                progressTextPaint.setTypeface(type);
            }
            charWidth = new float[11];
            charWidth[10] = progressTextPaint.measureText("%");
            for (int i = 0; i < 10; i++) {
                charWidth[i] = numTextPaint.measureText(String.valueOf(i));
            }
            Paint.FontMetrics fontMetrics = numTextPaint.getFontMetrics();
            numMetricsTop = fontMetrics.top;
            numMetricsBottom = fontMetrics.bottom;
        } else {
            centerDrawable = getResources().getDrawable(R.mipmap.ic_ink_plate_button);
        }
    }

    /**
     * Does nothing when the value is unchanged. At or above the maximum, a non-game icon starts
     * the pulse, creating the runnable lazily, and the pulse's own run redraws. Below the maximum,
     * any pulse stops and the view redraws.
     */
    void setInkCombo(int combo) {
        if (mCombo != combo) {
            mCombo = combo;

            if (mCombo >= maxCombo) {
                if (challengeType != 2) {
                    if (scaleAnimRunnable == null) scaleAnimRunnable = new ScaleAnimRunnable(scaleDrawable);
                    scaleAnimRunnable.start();
                } else {
                    invalidate();
                }
            } else {
                if (scaleAnimRunnable != null) {
                    scaleAnimRunnable.stop();
                }
                invalidate();
            }
        }
    }

    /**
     * Recomputed while no array exists or the cached width is still 0, as it is before layout. The
     * same array is returned each time, so callers share it.
     */
    int[] getLocation() {
        if (locationInfo == null || locationInfo[2] == 0) {
            locationInfo = new int[3];
            int[] temp = new int[2];
            getLocationInWindow(temp);
            locationInfo[0] = temp[0];
            locationInfo[1] = temp[1];
            locationInfo[2] = getWidth();
        }
        return locationInfo;
    }

    /**
     * Non-positive or unchanged values are ignored.
     */
    void setMaxCombo(int maxCombo) {
        if (maxCombo > 0 && this.maxCombo != maxCombo) {
            this.maxCombo = maxCombo;
            invalidate();
        }
    }

    void resetView() {
        setInkCombo(0);
    }

    /**
     * Every 30 ms, grows the overlay bounds outward by one pixel on each side and lowers its
     * alpha, wrapping back once it reaches the limit.
     */
    private class ScaleAnimRunnable implements Runnable {
        private Rect r;
        private final int baseSize;
        private final int maxSize;
        private int expand;
        private boolean running;

        ScaleAnimRunnable(Drawable drawable) {
            r = new Rect();
            baseSize = drawable.getIntrinsicWidth();
            // For a 100 px drawable, maxSize is 120, so expand cycles from 1 to 20. Alpha falls
            // from about 242 to 0, and the bounds grow to 140 px because expand is added on both
            // sides.
            maxSize = (int) (baseSize * 1.2f);
        }

        @Override public void run() {
            r.set(-expand, -expand, baseSize + expand, baseSize + expand);
            scaleDrawable.setBounds(r);
            scaleDrawable.setAlpha((int) ((1f - expand * 1f / (maxSize - baseSize)) * 255));
            // The reset comes after the bounds and alpha are applied, so the step at the limit is
            // drawn fully transparent before the cycle restarts at 1.
            if (expand + baseSize >= maxSize) expand = 0;
            expand++;
            invalidate();
            // Reschedules only while running; stop also removes any callback already posted.
            if (running) postDelayed(this, 30);
        }

        /**
         * Repeated starts are ignored, so only one callback chain exists at a time.
         */
        void start() {
            if (!running) {
                running = true;
                post(this);
            }
        }

        public void stop() {
            if (running) {
                running = false;
                removeCallbacks(this);
                // Redraw so the scale drawable disappears, since drawNonGameType skips it once running
                // is false.
                invalidate();
            }
        }
    }
}
