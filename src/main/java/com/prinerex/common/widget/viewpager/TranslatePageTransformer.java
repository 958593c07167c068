/*
 * Moves each ViewPager page vertically after clamping position to [-1, 1]; both branches give
 * -|position| × distanceY, so pages on either side shift the same way and the centred page stays
 * at 0, e.g. distanceY 40 with position 0.5 or -0.5 gives -20.
 */
package com.prinerex.common.widget.viewpager;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class TranslatePageTransformer implements ViewPager.PageTransformer {

    private float DISTANCE_Y;

    public TranslatePageTransformer(float distanceY) {
        DISTANCE_Y = distanceY;
    }

    @Override public void transformPage(View view, float position) {
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }
        if (position < 0) {
            view.setTranslationY(position * DISTANCE_Y);
        } else {
            view.setTranslationY(position * (-DISTANCE_Y));
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            view.getParent().requestLayout();
        }
    }
}
