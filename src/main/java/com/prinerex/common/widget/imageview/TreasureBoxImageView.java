/*
 * Draws a fixed-size square view with a circular progress ring (0–100) around a centred treasure
 * box image, and a pill-shaped button on the ring's bottom edge that shows the percentage or a
 * claim label. setProgress clamps and stores the value, then redraws. At 100 it starts
 * LightAnimator, which pulses lightAlpha up and down on the view's message queue. onDraw reads
 * that alpha to fade a blurred glow ring and a lit box image in and out. onMeasure computes every
 * rectangle that onDraw uses, so drawing relies on measurement having run first.
 */
package com.prinerex.common.widget.imageview;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.prinerex.R;

/**
 * 宝箱 自定义ImageView，图片处理和进度条、按钮绘制。范围0-100
 */
public class TreasureBoxImageView extends AppCompatImageView {
    /**
     * Sizes in pixels, scaled from dp by screen density in init.
     */
    private float padding, circleD, progressStrokeWidth;
    private Drawable boxDrawable;
    private Rect boxRect;
    private Paint progressPaintBG, progressPaintFG;
    private RectF progressRect;
    /**
     * Clamped 0–100 value; 100 switches drawing to the glowing state.
     */
    private int lastProgress;
    private Paint textPaint;
    private String allText;
    private float[] textWidths;
    private int textBaseline;
    private RectF buttonRect;
    private Paint buttonPaintFG;
    private Paint buttonPaintBG;
    private Drawable boxDrawableLight;
    private Paint lightPaint;
    /**
     * Alpha 0–255, written by LightAnimator and read by onDraw.
     */
    private int lightAlpha;
    private LightAnimator lightAnim;

    public TreasureBoxImageView(Context context) {
        super(context);
        init();
    }

    public TreasureBoxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TreasureBoxImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Values are clamped: 130 becomes 100 and -5 becomes 0. A redraw happens only on change, but
     * the animator is started or stopped on every call. start clears pending runs first, so
     * repeated calls at 100 don't stack callbacks.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        if (lastProgress != progress) {
            lastProgress = progress;
            invalidate();
        }

        if (progress == 100) {
            if (lightAnim == null) {
                lightAnim = new LightAnimator();
            }
            lightAnim.start();
        } else {
            if (lightAnim != null) {
                lightAnim.stop();
            }
        }
    }

    public int getProgress() {
        return lastProgress;
    }

    public boolean isFullProgress() {
        return lastProgress == 100;
    }

    private void init() {
        final float density = getResources().getDisplayMetrics().density;
        padding = 12 * density;
        //圆圈直径
        circleD = 88 * density;
        progressStrokeWidth = 6 * density;

        boxDrawable = getResources().getDrawable(R.mipmap.ic_challenge_treasure_box);
        boxRect = new Rect();

        progressPaintBG = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaintBG.setColor(0xff615436);
        progressPaintBG.setStrokeWidth(progressStrokeWidth);
        progressPaintBG.setStyle(Paint.Style.STROKE);

        progressPaintFG = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaintFG.setColor(0xffc1a76b);
        progressPaintFG.setStrokeWidth(progressStrokeWidth);
        progressPaintFG.setStyle(Paint.Style.STROKE);

        progressRect = new RectF();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xffc1a76b);
        textPaint.setTextSize(14 * density);
        // Every character the label can show; textWidths[i] is the advance width of
        // allText.charAt(i), read by getTextWidth.
        allText = "0123456789%领取";
        textWidths = new float[allText.length()];
        textPaint.getTextWidths(allText, textWidths);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // Offset from the baseline to the middle of the glyph box, negative because top lies above
        // the baseline. Subtracting it from a centre y centres the text vertically.
        textBaseline = (fm.bottom + fm.top) / 2;

        buttonRect = new RectF();
        buttonPaintFG = new Paint(Paint.ANTI_ALIAS_FLAG);
        buttonPaintFG.setColor(0xff615436);
        buttonPaintFG.setStrokeWidth(density);
        buttonPaintFG.setStyle(Paint.Style.STROKE);

        buttonPaintBG = new Paint(Paint.ANTI_ALIAS_FLAG);
        buttonPaintBG.setColor(Color.BLACK);

        lightPaint = new Paint();
        lightPaint.setMaskFilter(new BlurMaskFilter(10*density, BlurMaskFilter.Blur.NORMAL));
        lightPaint.setColor(0x88ffff00);
        lightPaint.setStrokeWidth(progressStrokeWidth);
        lightPaint.setStyle(Paint.Style.STROKE);

        // BlurMaskFilter is not rendered under hardware acceleration, so the glow needs a software
        // layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final float density = getResources().getDisplayMetrics().density;
        // Parent specs are ignored. At density 2 each side is 176 + 48 = 224 px.
        int w = (int) (circleD + 2 * padding), h = (int) (circleD + 2 * padding);
        final int bw = boxDrawable.getIntrinsicWidth();
        final int bh = boxDrawable.getIntrinsicHeight();
        // Centres the box by its intrinsic size; w serves for both axes because the view is
        // square.
        boxRect.set((w - bw) / 2, (w - bh) / 2, (w - bw) / 2 + bw, (w - bh) / 2 + bh);
        boxDrawable.setBounds(boxRect);
        if (boxDrawableLight != null) {
            boxDrawableLight.setBounds(boxRect);
        }
        //画进度的描边宽度在中心，所以计算时要将描边的一半宽度加上
        float x = padding + progressStrokeWidth * 0.5f;
        // At density 2, x = 24 + 6 = 30, so the ring spans 30..194 and the stroke's outer edge
        // sits exactly at the 24 px padding.
        progressRect.set(x, x, w - x, w - x);

        float half = buttonPaintFG.getStrokeWidth() * .5f;
        int paddingX = 28 * 2, paddingY = 12 * 2;
        // The button is 56×24 dp, centred on the ring's lowest point and inset by half its outline
        // stroke so the border stays inside. At density 2 it spans centreX−55 to centreX+55.
        buttonRect.set(progressRect.centerX() - paddingX * .5f * density + half, progressRect.bottom - paddingY * .5f * density + half,
                progressRect.centerX() + paddingX * .5f * density - half, progressRect.bottom + paddingY * .5f * density - half);

        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lastProgress == 100) {
            lightPaint.setAlpha(lightAlpha);
            // Full ring in the foreground colour, overlaid by the blurred glow whose alpha follows
            // the animator.
            canvas.drawCircle(progressRect.centerX(), progressRect.centerY(), progressRect.width() * 0.5f, progressPaintFG);
            canvas.drawCircle(progressRect.centerX(), progressRect.centerY(), progressRect.width() * 0.5f, lightPaint);
        } else {
            canvas.drawCircle(progressRect.centerX(), progressRect.centerY(), progressRect.width() * 0.5f, progressPaintBG);
            // 90° is the bottom in Android's clockwise angles; progress 25 sweeps 90° clockwise
            // from there.
            canvas.drawArc(progressRect, 90, 360 * lastProgress / 100f, false, progressPaintFG);
        }

        boxDrawable.draw(canvas);
        if (lastProgress == 100) {
            // The lit image is loaded lazily on the first full draw; after that, onMeasure keeps
            // its bounds in step.
            if (boxDrawableLight == null) {
                boxDrawableLight = getResources().getDrawable(R.mipmap.ic_challenge_treasure_box_light);
                boxDrawableLight.setBounds(boxRect);
            }
            boxDrawableLight.setAlpha(lightAlpha);
            boxDrawableLight.draw(canvas);
        }

        // A black fill goes first so the button hides the ring beneath it, then the 1 dp outline.
        canvas.drawRoundRect(buttonRect, buttonRect.height() / 2, buttonRect.height() / 2, buttonPaintBG);
        canvas.drawRoundRect(buttonRect, buttonRect.height() / 2, buttonRect.height() / 2, buttonPaintFG);

        final String text = lastProgress == 100 ? "领取" : lastProgress + "%";
        float w = getTextWidth(text);
        canvas.drawText(text, buttonRect.centerX() - w * 0.5f,
                buttonRect.centerY() - textBaseline, textPaint);
    }

    /**
     * Sums the precomputed widths; characters outside allText add nothing. For "45%" it adds the
     * widths of '4', '5' and '%'.
     */
    private float getTextWidth(String text) {
        float w = 0;
        for (int i = 0; i < text.length(); i++) {
            int j = allText.indexOf(String.valueOf(text.charAt(i)));
            if (j > -1) {
                w += textWidths[j];
            }
        }
        return w;
    }

    private class LightAnimator implements Runnable {
        /**
         * Pulse direction; it flips at 255 and at 0.
         */
        private boolean fadingOut;

        @Override
        public void run() {
            // Stops rescheduling itself once progress leaves 100, even without stop().
            if (lastProgress == 100) {
                if (fadingOut) {
                    lightAlpha -= 8;
                } else {
                    lightAlpha += 8;
                }

                // Steps of 8 take about 32 runs from 0 to 255. At either end, alpha is clamped and
                // the direction reversed.
                if (lightAlpha >= 0xff) {
                    lightAlpha = 0xff;
                    fadingOut = true;
                } else if (lightAlpha <= 0) {
                    lightAlpha = 0;
                    fadingOut = false;
                }
                invalidate();
                // Pauses 500 ms when fully dark before brightening again; otherwise it runs on
                // every animation frame.
                if (lightAlpha == 0) {
                    TreasureBoxImageView.this.postDelayed(this, 500);
                } else {
                    TreasureBoxImageView.this.postOnAnimation(this);
                }
            }
        }

        void start() {
            removeCallbacks(this);
            post(this);
        }

        public void stop() {
            removeCallbacks(this);
        }
    }
}
