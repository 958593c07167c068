/*
 * Plays a "fly" animation from one view to another when the first view is clicked. Both views are
 * drawn into bitmaps, placed in a FrameLayout added to the activity's decor view, and moved frame
 * by frame. setViews wires the click; the click builds the overlay, attaches it, and starts
 * FlyAnimRunnable, which reposts itself each animation frame until progress reaches 1, then shows
 * the target again and removes the overlay. The animating flag is set on click and cleared at the
 * end, so clicks during a run are ignored, and a listener returning true suppresses the animation.
 */
package com.prinerex.common.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 俩view之间的动画
 * 实现方式：
 * 1.从某view中snapshot快照A bitmap到overlay中
 * 2.从另一个view中snapshot快照B bitmap到overlay中
 * 3.自定义View间的动画
 * 4.最后动画结束时 移除snapshot快照 结束
 */

public class ViewToViewAnimHelper {
    private final Activity activity;
    private View fromView;
    private View toView;

    private FrameLayout container;
    private ImageView fromImage;
    private ImageView toImage;

    /**
     * Shared between the click handler and the runnable; true from click until the last frame.
     */
    private boolean animating;

    public ViewToViewAnimHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * With a null activity or view the helper stays unbound. The caller's listener runs first, and
     * returning true consumes the click so no animation starts.
     */
    public void setViews(View from, View to, final OnClickListener listener) {
        if (activity == null || from == null || to == null) {
            return;
        }

        fromView = from;
        toView = to;
        this.fromView.setClickable(true);
        this.fromView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(animating){
                    return;
                }
                if (listener != null) {
                    if (!listener.onClick(view)) {
                        animate();
                    }
                } else {
                    animate();
                }
            }

            private void animate() {
                animating = true;
                buildOverlay();
                addToDecor(container);
                new FlyAnimRunnable().start();
            }
        });
    }

    private class FlyAnimRunnable implements Runnable {

        private Point startPoint;               // 动画起点
        private Point endPoint;                 // 动画终点
        private float startScale;               // 初始缩放
        private float endScale;                 // 最终缩放
        private float progress;             // 动画进度
        /**
         * Factor 1 gives 1 − (1 − t)², fast at the start and slowing toward the end.
         */
        DecelerateInterpolator interpolator = new DecelerateInterpolator(1);

        @Override
        public void run() {
            progress += 0.05f;  // 每帧增长0.05，约20帧结束

            // Position, scale and alpha all follow the eased value; toImage's pulse below uses raw
            // progress.
            float interpolatedTime = interpolator.getInterpolation(progress);

            // The destination is toView's position shifted by half the size difference, so the
            // snapshot's centre ends on toView's centre. Example: from 100 wide and to 40 wide
            // gives an x offset of 20 − 50 = −30.
            fromImage.setX(startPoint.x + (endPoint.x + toView.getWidth() / 2 - fromView.getWidth() / 2 - startPoint.x) * interpolatedTime);
            fromImage.setY(startPoint.y + (endPoint.y + toView.getHeight() / 2 - fromView.getHeight() / 2 - startPoint.y) * interpolatedTime);

            // Scale falls from 1 to startScale (0.3) around the image centre.
            fromImage.setScaleX(1 - (1 - startScale) * interpolatedTime);
            fromImage.setScaleY(1 - (1 - startScale) * interpolatedTime);

            // Alpha falls from 1 to 0.5.
            fromImage.setAlpha(1 - interpolatedTime * 0.5f);

            // toImage grows linearly to endScale at the halfway point, then shrinks back to 1 at
            // the end, like a pulse.
            if (progress < 0.5f) {
                float t = progress * 2;
                toImage.setScaleX((endScale - 1) * t + 1);
                toImage.setScaleY((endScale - 1) * t + 1);
            } else {
                float t = 2 - progress * 2;
                toImage.setScaleX((endScale - 1) * t + 1);
                toImage.setScaleY((endScale - 1) * t + 1);
            }

            // Reposts on the next frame; at the end toView is shown again, the overlay removed and
            // clicks allowed again.
            if (progress < 1) {
                container.postOnAnimation(this);
            } else {
                toView.setVisibility(View.VISIBLE);
                removeFromDecor(container);
                animating = false;
            }
        }

        void start() {
            if (container != null) {
                startScale = 0.3f;
                progress = 0;
                endScale = 2;

                toView.setVisibility(View.INVISIBLE);   // 不影响动画效果，还不影响toView的高度

                // 更新起始位置
                startPoint = locationOf(fromView);
                // Positions are read again here in case the views moved since the overlay was
                // built.
                endPoint = locationOf(toView);
                container.postOnAnimation(this);
            }
        }
    }

    private void buildOverlay() {
        // Window coordinates match the decor view's origin, so setX and setY place each snapshot
        // over its real view.
        Point fL = locationOf(fromView);
        Point tL = locationOf(toView);

        container = new FrameLayout(activity);
        // Being clickable and focusable, the full-window overlay takes touches while the animation
        // runs.
        container.setFocusable(true);
        container.setClickable(true);

        fromImage = new ImageView(activity);
        fromImage.setImageBitmap(snapshot(fromView));
        // Each snapshot keeps its source view's size.
        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(fromView.getWidth(), fromView.getHeight());
        fromImage.setX(fL.x);
        fromImage.setY(fL.y);

        toImage = new ImageView(activity);
        toImage.setImageBitmap(snapshot(toView));
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(toView.getWidth(), toView.getHeight());
        toImage.setX(tL.x);
        toImage.setY(tL.y);

        container.addView(fromImage, lps);
        container.addView(toImage, lp1);
    }

    private void addToDecor(View view) {
        if (view.getParent() == null) {
            // Only attaches an unparented overlay, so an overlay already attached is not added
            // twice.
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(view);
        }
    }

    private void removeFromDecor(View view) {
        if (view.getParent() != null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.removeView(view);
        }
    }

    private Point locationOf(View view) {
        final int[] fPos = new int[2];
        // Coordinates are relative to the window, not the screen.
        view.getLocationInWindow(fPos);
        return new Point(fPos[0], fPos[1]);
    }

    private Bitmap snapshot(View view) {
        // The view must be laid out: a zero width or height makes createBitmap throw. ARGB_4444
        // uses half the memory of ARGB_8888 at lower colour depth.
        Bitmap snapshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
        view.draw(new Canvas(snapshot));
        return snapshot;
    }

    /**
     * Returns true to handle the click itself and skip the animation.
     */
    public interface OnClickListener {
        boolean onClick(View view);
    }
}
