/*
 * Draws a wrapped drawable anchored at the bottom centre of its own bounds, scaled by level from
 * 40% up to 100% of the bounds in both directions. setAlpha and setColorFilter do nothing.
 */
package com.prinerex.common.widget.refreshHeader;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 水滴Drawable
 */
public class WaterDrawable extends Drawable {

    private Drawable drawable;
    private float level;

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    WaterDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        drawWater(canvas);
    }

    private void drawWater(Canvas canvas) {
        Rect bound = getBounds();
        // Scale is 0.4 + 0.6 × level. Level 0.5 gives 0.7, so 100x100 bounds yield a height of 70
        // and a half-width of 35, drawn at x 15 to 85 and y 30 to 100.
        int height = (int) (bound.height() * (level * 0.6f + 0.4f));
        int width = (int) (bound.width() * (level * 0.6f + 0.4f) * 0.5f);

        drawable.setBounds(bound.centerX() - width, bound.bottom - height, bound.centerX() + width, bound.bottom);
        drawable.draw(canvas);
    }

    void setLevel(float level) {

        // Unchanged or out-of-range values are ignored, so redraws happen only on a real change.
        if (level != this.level && level >= 0 && level <= 1) {
            this.level = level;
            invalidateSelf();
        }
    }
}
