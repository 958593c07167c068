/*
 * Draws a dimmed overlay with one see-through hole, either a rectangle, a rounded rectangle or a
 * circle, and reports taps inside or outside the hole. The clip methods store the shape and
 * request a redraw. onDraw paints the background color into an offscreen bitmap, erases the hole
 * from it with a DST_OUT paint, then copies the bitmap to the screen. When a dashed outline is
 * asked for, a flash runnable toggles it on and off. The view consumes every touch and reports
 * only the release, and release frees the offscreen bitmap.
 */
package com.prinerex.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prinerex.common.widget.copyTransform.ChallengeRecyclable;
import com.garletix.qsbase.common.log.L;

public class NoviceGuideFrameView extends View implements ChallengeRecyclable {
    /**
     * paint erases the hole; strokePaint draws the dashed outline.
     */
    private Paint                  paint, strokePaint;
    private Bitmap                 bitmap;
    private Canvas                 canvasTemp;
    /**
     * Corner radii of the rectangle, then the centre and radius of the circle.
     */
    private float                  rx, ry, cx, cy, r;
    private RectF                  rectF;
    private int                    backgroundColor;
    private FlashRunnable          flashRunnable;
    private boolean                drawStroke;//是否绘制虚线

    public interface OnClipSpaceClickListener {
        void onClipInnerClick(NoviceGuideFrameView view);

        void onClipOutClick(NoviceGuideFrameView view);
    }

    private OnClipSpaceClickListener listener;

    public NoviceGuideFrameView(Context context) {
        super(context);
        init();
    }

    public NoviceGuideFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoviceGuideFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Goes to the override below, so it sets the overlay color that onDraw uses, not the view
        // background.
        setBackgroundColor(0xaa000000);
        // 触摸事件由自己处理，注意！
        setClickable(true);
        setFocusable(true);

        float density = getResources().getDisplayMetrics().density;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        // DST_OUT clears the destination wherever this opaque paint draws, which cuts the hole out
        // of the bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        strokePaint = new Paint();
        strokePaint.setColor(0xffffec00);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * density);
        float v = 3 * density;
        // Dashes and gaps are each 3 dp long.
        strokePaint.setPathEffect(new DashPathEffect(new float[]{v, v}, 0));
    }

    @Override protected void onDraw(Canvas canvas) {
        // A set rectangle takes precedence over the circle; with neither set, the plain color is
        // drawn without the bitmap.
        if (rectF != null || r > 0) {
            if (bitmap == null) {
                // Allocated once, at the view's size, on the first draw that has a hole.
                bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
                canvasTemp = new Canvas(bitmap);
            }
            // Clearing first is needed because the bitmap is reused and still holds the previous
            // hole.
            canvasTemp.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
            canvasTemp.drawColor(backgroundColor);
            if (rectF != null) {
                if (rx > 0 || ry > 0) {// 绘制圆角矩形
                    L.i("NoviceGuideFrameView", "drawRoundRect......." + rectF);
                    canvasTemp.drawRoundRect(rectF, rx, ry, paint);
                    if (drawStroke) {
                        canvasTemp.drawRoundRect(rectF, rx, ry, strokePaint);
                    }
                } else {// 绘制矩形
                    L.i("NoviceGuideFrameView", "drawRect......." + rectF);
                    canvasTemp.drawRect(rectF, paint);
                    if (drawStroke) {
                        canvasTemp.drawRect(rectF, strokePaint);
                    }
                }
            } else {// 绘制圆
                L.i("NoviceGuideFrameView", "drawCircle.......r:" + r);
                canvasTemp.drawCircle(cx, cy, r, paint);
                if (drawStroke) {
                    canvasTemp.drawCircle(cx, cy, r, strokePaint);
                }
            }
            canvas.drawBitmap(bitmap, 0, 0, null);
        } else {
            L.i("NoviceGuideFrameView", "drawColor.......color:0x88000000");
            canvas.drawColor(backgroundColor);
        }
    }

    @Override public void setBackgroundColor(int backgroundColor) {
        // Stored only: this override does not set the view background, and the change shows at the
        // next draw.
        this.backgroundColor = backgroundColor;
    }

    public void resetBackgroundColor() {
        this.backgroundColor = 0xaa000000;
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isClickRect(x, y)) {// 如果点击了裁剪部位
                if (listener != null) {
                    listener.onClipInnerClick(this);
                }
            } else {// 点击了外面
                if (listener != null) {
                    listener.onClipOutClick(this);
                }
            }
        }
        // Every event is consumed, so the view below the overlay receives no touches.
        return true;
    }

    private boolean isClickRect(float x, float y) {
        if (rectF != null) {
            // Strict bounds: a tap exactly on an edge counts as outside.
            if (x > rectF.left && x < rectF.right && y > rectF.top && y < rectF.bottom) { // 点击在中间透明区域内
                return true;
            }
        }
        // The circle is also checked, by the distance from the tap to the centre.
        if (r > 0) {
            return (float) Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy)) < r;
        }
        return false;
    }

    public void clipRect(RectF rectF) {
        clipRoundRect(rectF, 0, 0);
    }

    public void clipRoundRect(RectF rectF, float rx, float ry) {
        clipRoundRect(rectF, rx, ry, false);
    }

    /**
     * @param rectF      此区域将不会绘制
     * @param rx         x方向圆角半径
     * @param ry         y方向圆角半径
     * @param drawStroke 是否绘制虚线
     */
    public void clipRoundRect(RectF rectF, float rx, float ry, boolean drawStroke) {
        this.rx = rx;
        this.ry = ry;
        // A copy is kept, so later changes to the caller's rectangle don't move the hole.
        this.rectF = rectF == null ? null : new RectF(rectF);
        this.drawStroke = drawStroke;

        if (drawStroke) {
            if (flashRunnable == null) {
                flashRunnable = new FlashRunnable();
            }
            flashRunnable.start();
        }
        invalidate();
    }

    public void clipCircle(float cx, float cy, float r) {
        clipCircle(cx, cy, r, false);
    }

    public void clipCircle(float cx, float cy, float r, boolean drawStroke) {
        this.cx = cx;
        this.cy = cy;
        this.r = r;
        this.drawStroke = drawStroke;
        if (drawStroke) {
            if (flashRunnable == null) {
                flashRunnable = new FlashRunnable();
            }
            flashRunnable.start();
        }
        invalidate();
    }

    public void setOnClipSpaceClickListener(OnClipSpaceClickListener listener) {
        this.listener = listener;
    }

    private class FlashRunnable implements Runnable {
        /**
         * Six ticks give three off-and-on blinks that end with the outline shown.
         */
        private int maxFlashCount = 3 * 2, flashCount;

        @Override public void run() {
            if (flashCount < maxFlashCount) {
                flashCount++;
                // Odd ticks hide the outline and even ticks show it. With ticks 500 ms apart, the
                // sequence lasts about 3 seconds.
                drawStroke = flashCount % 2 == 0;
                invalidate();
                postDelayed(this, 500);
            }
        }

        private void start() {
            flashCount = 0;
            postDelayed(this, 500);
        }
    }

    @Override public void release() {
        if (bitmap != null) {
            // The field is nulled, so a later onDraw with a hole will allocate a new bitmap.
            bitmap.recycle();
            bitmap = null;
        }
    }
}
