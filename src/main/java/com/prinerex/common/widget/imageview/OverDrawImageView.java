/*
 * Shows a drawable that is wider than the view. The view's width is set to the drawable's
 * intrinsic width minus a left and a right overhang, and the drawable is drawn past both edges so
 * the overhangs lie outside the view. setOverSpace sets the overhangs and redoes the layout. With
 * no drawable, both measuring and drawing fall back to ImageView.
 */
package com.prinerex.common.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class OverDrawImageView extends AppCompatImageView {
    /**
     * Pixels of the drawable that extend past the view's left edge. rightSpace does the same for
     * the right edge.
     */
    private int leftSpace;
    private int rightSpace;

    public OverDrawImageView(Context context) {
        super(context);
    }

    public OverDrawImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverDrawImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();
            // A 300 px wide drawable with overhangs of 20 and 30 gives a width of exactly 250. The
            // height keeps the parent's spec.
            super.onMeasure(MeasureSpec.makeMeasureSpec(drawableWidth - leftSpace - rightSpace, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            super.onDraw(canvas);
        } else {
            // With that example the bounds run from -20 to 280, so all 300 px are laid out and 20
            // and 30 px fall outside the view. The height is stretched to the view's height, and
            // padding and scale type are not applied.
            getDrawable().setBounds(-leftSpace, 0, getWidth() + rightSpace, getHeight());
            getDrawable().draw(canvas);
        }
    }

    public void setOverSpace(int leftSpace, int rightSpace) {
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
        // A new layout is needed because the measured width depends on both overhangs.
        requestLayout();
    }
}
