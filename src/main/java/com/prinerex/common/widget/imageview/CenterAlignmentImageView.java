/*
 * Draws the background and the image both centred in the view. They shrink by one common factor,
 * the one needed by whichever of the two overflows more, and they are never enlarged. The
 * background setters keep the drawable in a field instead of handing it to View, so only this
 * class's onDraw draws it. onDraw recomputes both bounds on every pass and draws the background
 * under the image. Nothing is drawn while the width or height is zero.
 */
package com.prinerex.common.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CenterAlignmentImageView extends AppCompatImageView {
    private Drawable background;

    public CenterAlignmentImageView(Context context) {
        super(context);
    }

    public CenterAlignmentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterAlignmentImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * super is not called, so the View itself keeps no background. This drawable is drawn only by
     * onDraw.
     */
    @Override
    public void setBackground(Drawable background) {
        this.background = background;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        this.background = background;
    }

    @Override
    public void setBackgroundResource(int resid) {
        // The resource is loaded at once and stored in the same way as the other setters.
        background = getResources().getDrawable(resid);
    }

    /**
     * super.onDraw is not called, so the ImageView's scale type and image matrix have no effect
     * here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width > 0 && height > 0) {
            Drawable drawable = getDrawable();
            setScale(background, drawable);
            if (background != null) {
                background.draw(canvas);
            }
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

    /**
     * Example: a 100x100 view, a 200x100 background and a 50x150 image. The background needs 2 and
     * the image 1.5, so scale = 2. The background becomes 100x50 at (0,25), and the image becomes
     * 25x75 at (37,12).
     */
    private void setScale(Drawable back, Drawable front) {
        float scale = 1;
        int width;
        int height;
        if (back != null) {
            width = back.getIntrinsicWidth();
            height = back.getIntrinsicHeight();
            // A ratio is taken only when an edge overflows. If both drawables fit, scale stays 1
            // and they keep their intrinsic size.
            if (width > getWidth() || height > getHeight()) {
                scale = Math.max(width * 1.0f / getWidth(), height * 1.0f / getHeight());
            }
        }
        if (front != null) {
            width = front.getIntrinsicWidth();
            height = front.getIntrinsicHeight();
            if (width > getWidth() || height > getHeight()) {
                scale = Math.max(Math.max(width * 1.0f / getWidth(), height * 1.0f / getHeight()), scale);
            }
        }

        if (back != null) {
            width = back.getIntrinsicWidth();
            height = back.getIntrinsicHeight();
            width = (int) (width / scale);
            height = (int) (height / scale);
            back.setBounds((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() - width) / 2 + width, (getHeight() - height) / 2 + height);
        }
        if (front != null) {
            width = front.getIntrinsicWidth();
            height = front.getIntrinsicHeight();
            width = (int) (width / scale);
            height = (int) (height / scale);
            front.setBounds((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() - width) / 2 + width, (getHeight() - height) / 2 + height);
        }
    }
}
