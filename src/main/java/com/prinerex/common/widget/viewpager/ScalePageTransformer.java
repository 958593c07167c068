/*
 * Scales each ViewPager page by its distance from the centre: position 0 gets scale 1, positions
 * at or beyond ±1 get the minimum scale (0.9 by default), and the scale falls linearly in between.
 */
package com.prinerex.common.widget.viewpager;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    private float MIN_SCALE;

    public ScalePageTransformer() {
        this(0.9f);
    }

    public ScalePageTransformer(float minScale) {
        MIN_SCALE = minScale;
    }

    @Override public void transformPage(View view, float position) {
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }
        float tempScale = position < 0 ? 1 + position : 1 - position;
        float slope = 1 - MIN_SCALE;
        // Example with minScale 0.9 and position -0.5: tempScale is 0.5 and slope is 0.1, so both
        // axes get 0.9 + 0.05 = 0.95.
        float scaleValue = MIN_SCALE + tempScale * slope;
        view.setScaleX(scaleValue);
        view.setScaleY(scaleValue);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            view.getParent().requestLayout();
        }
    }
}
