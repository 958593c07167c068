/*
 * Animates a bitmap copy of one view travelling to the centre of another, drawn in an ImageView
 * added to the window's decor view. ViewCaptureUtils supplies the snapshot and the window
 * coordinates that place it. When the animation ends, the copy is removed before the caller's
 * listener is told.
 */
package com.prinerex.common.utils;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prinerex.common.widget.preview.ViewCaptureUtils;

public class ViewAnimUtils {

    /**
     * Flies a snapshot of from onto the centre of to, shrinking and fading it, above the whole
     * window. listener hears the end; it is told at once when from cannot be captured.
     */
    public static void runViewTransition(Activity activity, View from, View to, final AnimatorListenerAdapter listener) {
        // A null activity takes the same early exit as a failed capture, because the decor view is
        // needed below.
        Bitmap snapshot = activity == null ? null : ViewCaptureUtils.getViewBitmap(from);
        if (snapshot == null || to == null) {
            // Here the listener receives a null Animator, so it must not dereference its argument.
            if (listener != null) listener.onAnimationEnd(null);
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final ImageView flying = new ImageView(activity);
        flying.setImageBitmap(snapshot);
        Point start = ViewCaptureUtils.getViewLocation(from);
        Point end = ViewCaptureUtils.getViewLocation(to);
        flying.setX(start.x);
        flying.setY(start.y);
        // FrameLayout params with from's size make the copy cover the original exactly at the
        // start.
        decor.addView(flying, new FrameLayout.LayoutParams(from.getWidth(), from.getHeight()));

        // Centres the copy on to. For example, with to at x 100 and 200 wide and from 80 wide,
        // endX = 100 + 100 - 40 = 160. The scale runs about the default centre pivot, so the
        // shrunken copy stays centred there.
        float endX = end.x + to.getWidth() / 2f - from.getWidth() / 2f;
        float endY = end.y + to.getHeight() / 2f - from.getHeight() / 2f;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(flying, "x", start.x, endX),
                ObjectAnimator.ofFloat(flying, "y", start.y, endY),
                ObjectAnimator.ofFloat(flying, "scaleX", 1f, 0.3f),
                ObjectAnimator.ofFloat(flying, "scaleY", 1f, 0.3f),
                ObjectAnimator.ofFloat(flying, "alpha", 1f, 0.5f));
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                // The copy is removed before the caller hears the end, so the caller already sees
                // the window without it.
                decor.removeView(flying);
                if (listener != null) listener.onAnimationEnd(animation);
            }
        });
        set.start();
    }
}
