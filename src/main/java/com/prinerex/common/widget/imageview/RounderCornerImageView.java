/*
 * Draws an image with rounded corners in one of two ways, chosen by a styled boolean. With the
 * flag off, onDraw clips the canvas to a rounded-rect path and lets ImageView draw as usual. With
 * it on, drawRoundCornerBitmap paints the rounded shape into a reused offscreen bitmap and
 * composites the drawable's bitmap over it with SRC_IN, using a source rect from
 * getSrcRectByScaleType. onDraw then copies that bitmap out and may stroke the shared path on top.
 * Both ways read one eight-entry radius array, filled in init or by setRoundCorner.
 */
package com.prinerex.common.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.prinerex.R;

/**
 * 圆角加干边ImageView
 */

public class RounderCornerImageView extends AppCompatImageView {

    /**
     * Corner radii as x,y pairs in the order Path.addRoundRect expects: top-left, top-right,
     * bottom-right, bottom-left.
     */
    private float[] radiusArray = new float[8];
    private Paint strokePaint, srcInPaint,paint;
    private int roundRectColor = Color.WHITE;
    private int roundRectStrokeColor = 0xFFDDDDDD;
    private boolean antiAlias;

    /**
     * The offscreen canvas and bitmap are kept between frames; the bitmap is rebuilt only when it
     * is missing, recycled or a different size from the view.
     */
    private Canvas mCanvas;
    private Bitmap resultBitmap;
    /**
     * path, rectF and rectSrc are scratch objects overwritten on each draw; the stroke in onDraw
     * reuses the path last built by drawRoundCornerBitmap.
     */
    private Path path;
    private RectF rectF;
    private Rect rectSrc;

    public RounderCornerImageView(Context context) {
        super(context);
        init(null);
    }

    public RounderCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RounderCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        // SRC_IN keeps source pixels only where the destination already has alpha, so the shape
        // drawn first with paint acts as a mask for the bitmap.
        srcInPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        srcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectF = new RectF();
        rectSrc = new Rect();
        path = new Path();

        if (attrs!=null){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RounderCornerImageView);
            int round = 0;
            // Index 8 is a uniform radius written to all eight entries, and the four per-corner
            // indexes read next overwrite their own pair, so a corner value wins. Example: uniform
            // 10 with index 7 set to 20 gives {10,10,20,20,10,10,10,10}.
            round = typedArray.getDimensionPixelOffset(8, round);
            if (round>0){
                for (int i = 0; i < radiusArray.length; i++){
                    radiusArray[i]=round;
                }
            }

            round = typedArray.getDimensionPixelOffset(6, 0);
            if (round > 0){
                radiusArray[0] = radiusArray[1] = round;
            }

            round = typedArray.getDimensionPixelOffset(7, 0);
            if (round > 0){
                radiusArray[2] = radiusArray[3] = round;
            }

            round = typedArray.getDimensionPixelOffset(2, 0);
            if (round > 0){
                radiusArray[4] = radiusArray[5] = round;
            }

            round = typedArray.getDimensionPixelOffset(1, 0);
            if (round > 0){
                radiusArray[6] = radiusArray[7] = round;
            }

            roundRectColor = typedArray.getColor(3, roundRectColor);
            roundRectStrokeColor = typedArray.getColor(4, roundRectStrokeColor);

            // A width of 0 or less, including the -1 default, leaves strokePaint null; onDraw then
            // skips the stroke, and the private stroke setters must not be called in that state.
            int strokeWidth = typedArray.getDimensionPixelOffset(5, -1);

            antiAlias = typedArray.getBoolean(0, false);

            if (strokeWidth>0){
                strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(strokeWidth);
                strokePaint.setColor(roundRectStrokeColor);
            }
            typedArray.recycle();
        }else {
            for (int i = 0; i < radiusArray.length; i++){
                radiusArray[i]=0;
            }
            antiAlias=false;
        }

    }

    /**
     * In the bitmap branch super.onDraw is not called, so nothing is drawn unless the drawable is
     * a BitmapDrawable and the view has a non-zero size; the stroke is drawn only in this branch,
     * after drawRoundCornerBitmap has rebuilt the path it uses.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (antiAlias) {
            Drawable drawable = getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (getWidth()>0 && getHeight()>0) {
                    canvas.drawBitmap(drawRoundCornerBitmap(bitmap, getWidth(), getHeight()), 0, 0, null);
                    if (strokePaint != null && strokePaint.getStrokeWidth() > 0 && roundRectStrokeColor != Color.TRANSPARENT) {
                        canvas.drawPath(path, strokePaint);
                    }
                }
            }
        } else {
            path.reset();
            rectF.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rectF, radiusArray, Path.Direction.CW);
            canvas.clipPath(path);
            super.onDraw(canvas);
        }
    }

    private Bitmap drawRoundCornerBitmap(Bitmap bitmap, int width,int height){
        if (resultBitmap==null || (resultBitmap.getWidth()!=width || resultBitmap.getHeight()!=height) || resultBitmap.isRecycled()){
            resultBitmap = Bitmap.createBitmap(getWidth(),getHeight(), Bitmap.Config.ARGB_8888);
        }
        if (mCanvas==null){
            mCanvas = new Canvas(resultBitmap);
        }else {
            mCanvas.setBitmap(resultBitmap);
        }
        rectF.set(0, 0, width, height);
        path.reset();
        path.addRoundRect(rectF, radiusArray, Path.Direction.CW);
        // Clearing is needed because the bitmap is reused: alpha left over from the previous frame
        // would otherwise count as part of the mask.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // paint keeps its default opaque colour, so the filled path gives full alpha inside the
        // rounded shape and none outside; its anti-aliasing is what smooths the corners.
        mCanvas.drawPath(path, paint);
        Rect srcRect = getSrcRectByScaleType(bitmap.getWidth(), bitmap.getHeight(), width, height);
        // A null source rect draws the whole bitmap; a source rect reaching past the bitmap leaves
        // the extra area transparent, which letterboxes the centred scale types.
        mCanvas.drawBitmap(bitmap, srcRect, rectF, srcInPaint);
        return resultBitmap;
    }

    private Rect getSrcRectByScaleType(int bWidth, int bHeight, int vWidth, int vHeight){
        if (bWidth == vWidth && bHeight == vHeight){
            return null;
        }

        // The result is the shared rectSrc, overwritten on every call.
        Rect srcRect = null;
        ScaleType scaleType = getScaleType();
        switch (scaleType){
            case FIT_XY:
                srcRect = rectSrc;
                srcRect.set(0,0,bWidth,bHeight);
                break;
            case CENTER:
            case FIT_CENTER: {
                srcRect = rectSrc;
                // The larger ratio widens the source rect past the bitmap on its short side.
                // Example: a 200x100 bitmap in a 100x100 view gives scale 2, a 200x200 rect and
                // offsetY 50, so src is (0,-50,200,150), with empty space above and below.
                float scaleBmW = (float) bWidth / (float) vWidth;
                float scaleBmH = (float) bHeight / (float) vHeight;
                float scale = Math.max(scaleBmW, scaleBmH);

                float newBmW = scale * vWidth;
                float newBmH = scale * vHeight;

                int offsetX = (int) ((newBmW - bWidth) / 2);
                int offsetY = (int) ((newBmH - bHeight) / 2);
                srcRect.set(-offsetX, -offsetY, bWidth + offsetX, bHeight + offsetY);
                break;
            }
            case CENTER_CROP: {
                // The smaller ratio picks the largest view-shaped window inside the bitmap.
                // Example: a 200x100 bitmap in a 100x100 view gives scale 1 and src
                // (50,0,150,100), the middle square.
                float scaleBmW = (float) bWidth / (float) vWidth;
                float scaleBmH = (float) bHeight / (float) vHeight;
                float scale = Math.min(scaleBmW, scaleBmH);
                int finalWidth = (int) (vWidth * scale);
                int finalHeight = (int) (vHeight * scale);
                int offsetX = (bWidth - finalWidth) / 2;
                int offsetY = (bHeight - finalHeight) / 2;
                srcRect = rectSrc;
                srcRect.set(offsetX, offsetY, offsetX + finalWidth, offsetY + finalHeight);
                break;
            }
            case CENTER_INSIDE:{
                // There is no scaling; the rect is view-sized and centred on the bitmap. A 50x50
                // bitmap in a 100x100 view gives (-25,-25,75,75), a margin around it; a 200x200
                // bitmap gives (50,50,150,150), its middle at 1:1.
                int offsetX = ((vWidth - bWidth) / 2);
                int offsetY = ((vHeight - bHeight) / 2);
                srcRect = rectSrc;
                srcRect.set(-offsetX,-offsetY,bWidth+offsetX,bHeight+offsetY);
                break;
            }
            default: {// FitStart,FitEnd,Matrix
                srcRect = rectSrc;
                srcRect.set(0,0,vWidth,vHeight);
                break;
            }
        }
        return srcRect;
    }

    /**
     * 设置圆角矩形弧度
     *
     * @param radiusArray 左上、右上、右下、左下弧度
     */
    public void setRoundCorner(float... radiusArray){
        // Null or empty input leaves the radii unchanged; callers must pass at most four values,
        // since each fills two slots of the eight-entry array.
        if (radiusArray ==null || radiusArray.length<1){
            return;
        }
        //内容变化要重绘
        float topLeft = this.radiusArray[0];
        float topRight = this.radiusArray[2];
        float bottomRight = this.radiusArray[4];
        float bottomLeft = this.radiusArray[6];

        // Missing new values count as 0, matching the zero fill below; the old values above are
        // read first because the loops overwrite them.
        float tl = radiusArray.length>0 ? radiusArray[0] : 0;
        float tr = radiusArray.length>1 ? radiusArray[1] : 0;
        float br = radiusArray.length>2 ? radiusArray[2] : 0;
        float bl = radiusArray.length>3 ? radiusArray[3] : 0;

        int length = radiusArray.length;

        // Example: setRoundCorner(10, 20) stores {10,10,20,20,0,0,0,0}.
        for (int i = 0; i < length; i++){
            this.radiusArray[2*i] = radiusArray[i];
            this.radiusArray[2*i+1] = radiusArray[i];
        }
        for (int i = length; i < 4; i++){
            this.radiusArray[2*i] = 0;
            this.radiusArray[2*i+1] = 0;
        }
        if (topLeft!=tl || topRight!=tr || bottomRight!=br || bottomLeft != bl){
            invalidate();
        }
    }

    public void setRoundRectColor(@ColorInt int roundRectColor) {
        if (this.roundRectColor==roundRectColor){
            return;
        }
        this.roundRectColor = roundRectColor;
        //内容变化要重绘
        invalidate();
    }

    private void setRoundRectStrokeColor(@ColorInt int roundRectStrokeColor) {
        if (this.roundRectStrokeColor==roundRectStrokeColor){
            return;
        }
        this.roundRectStrokeColor = roundRectStrokeColor;
        // strokePaint exists only when a positive stroke width came from attributes, so this
        // setter and the width setter require that.
        strokePaint.setColor(roundRectStrokeColor);
        //内容变化要重绘
        invalidate();
    }

    private void setRoundRectStrokeWidth(int width) {
        if (strokePaint.getStrokeWidth()==width){
            return;
        }
        strokePaint.setStrokeWidth(width);
        //内容变化要重绘
        invalidate();
    }
}
