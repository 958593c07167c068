/*
 * Shows a square texture centred in the view, drawn into a rect sized to the smaller side.
 * addTexture stretches each new bitmap over a mutable ARGB_4444 bitmap. setTexture replaces that
 * bitmap and drops the canvas, so the next addTexture works on a mutable copy. snapShot returns
 * the bitmap at a requested square size, and clear erases it or drops it. Each constructor
 * switches the view to a software layer.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

public class ChallengeForceInvalidateView extends View {

    private Canvas canvas;
    private Rect rect;
    private Bitmap mBitmap;

    public ChallengeForceInvalidateView(Context context) {
        super(context);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public ChallengeForceInvalidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public ChallengeForceInvalidateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    void setBackgroundBitmap(Bitmap backgroundBitmap) {
        if (backgroundBitmap != null) {
            setBackground(new BitmapDrawable(getResources(), backgroundBitmap));
        } else {
            setBackground(null);
        }
    }

    void addTexture(Bitmap newTexture) {
        // Before layout the width or height is 0, so the texture is dropped instead of being
        // drawn.
        if (newTexture == null || getWidth() == 0 || getHeight() == 0) return;
        if (rect == null) {
            // For a 300x200 view, size is 200, left is 50 and top is 0, giving a rect of
            // (50,0,250,200).
            int size = Math.min(getWidth(), getHeight());
            int left = (getWidth() - size) / 2;
            int top = (getHeight() - size) / 2;

            if (size <= 0) return;
            rect = new Rect(left, top, size + left, size + top);
        }
        if (canvas == null) {
            if (mBitmap == null) {
                mBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_4444);
            } else if (!mBitmap.isMutable()) {
                // A bitmap set by setTexture may be immutable, and a Canvas needs a mutable one.
                mBitmap = mBitmap.copy(Bitmap.Config.ARGB_4444, true);
            }
            canvas = new Canvas(mBitmap);
        }
        // Stretches the whole texture over the whole bitmap, so the result equals the newest
        // texture wherever it is opaque.
        canvas.drawBitmap(newTexture, null, new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), null);
        postInvalidate();
    }

    /**
     * Stores the bitmap as given, whatever its size; onDraw scales it into rect. The rect stays
     * null while the view has no size.
     */
    void setTexture(Bitmap newTexture) {
        if (rect == null) {
            int size = Math.min(getWidth(), getHeight());
            int left = (getWidth() - size) / 2;
            int top = (getHeight() - size) / 2;

            if (size > 0) {
                rect = new Rect(left, top, size + left, size + top);
            }
        }
        mBitmap = newTexture;
        canvas = null;
        postInvalidate();
    }

    /**
     * Returns the stored bitmap itself when its width already matches. Otherwise it returns an
     * unfiltered size-by-size scaled bitmap.
     */
    Bitmap snapShot(int size) {
        if (mBitmap == null)
            return null;
        if (size == mBitmap.getWidth())
            return mBitmap;
        return Bitmap.createScaledBitmap(mBitmap, size, size, false);
    }

    /**
     * With a canvas, the pixels are erased and the bitmap is kept. Without one, the bitmap is
     * dropped.
     */
    void clear() {
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            mBitmap = null;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until both the rect and the bitmap exist.
        if (rect != null && mBitmap != null)
            canvas.drawBitmap(mBitmap, null, rect, null);
    }
}
