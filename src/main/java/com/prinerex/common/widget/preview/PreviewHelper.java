/*
 * Provides the public entry point for the image preview: newBuilder creates a Builder for an
 * activity, setImages chooses what to show, and register binds a view. register packs the builder,
 * the view and a join point into a RegisterTargetTask and hands it to ThreadAspect's main
 * executor, which leads to registerAdvice. registerAdvice checks the activity and view, then
 * installs a PreviewClickListener that reads the builder's options at click time.
 */
package com.prinerex.common.widget.preview;

import android.app.Activity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PreviewHelper {

    /**
     * Holds the preview options and registers a target view whose click opens a full-screen preview.
     */
    public static class Builder {
        /**
         * Must be non-null for register to take effect; registerAdvice checks it.
         */
        private Activity       activity;
        /**
         * Set only by registerAdvice, so it stays null until a register call succeeds.
         */
        private View           targetView;
        /**
         * Only the first element is shown and saved; the array is owned by the builder, not by the
         * caller.
         */
        private Object[]       images;
        /**
         * Defaults: decelerating opening, animation on, status bar left visible, save button
         * shown.
         */
        private Interpolator   interpolator = new DecelerateInterpolator();
        private boolean        animated     = true;
        private boolean        hideStatusBar = false;
        private boolean        saveEnabled = true;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * 设置显示的图片数组
         */
        public Builder setImages(Object... obs) {
            // Null or empty input leaves earlier images unchanged; the array is reused when the
            // length matches and replaced otherwise, so setImages(a, b) followed by setImages(c)
            // leaves a one-element array holding c.
            if (obs != null && obs.length > 0) {
                if (images == null || images.length != obs.length) {
                    images = new Object[obs.length];
                }
                System.arraycopy(obs, 0, images, 0, obs.length);
            }
            return this;
        }

        Object[] getImages() {
            return images;
        }

        public boolean isSaveEnabled() {
            return saveEnabled;
        }

        /**
         * get a Activity
         */
        public Activity getActivity() {
            return activity;

        }

        /**
         * get target view
         */
        View getTargetView() {
            return targetView;
        }

        /**
         * return animate state
         */
        boolean isAnimated() {
            return animated;
        }

        /**
         * return hide status bar state
         */
        boolean isHideStatusBar() {
            return hideStatusBar;
        }

        /**
         * get animate interpolator
         */
        public Interpolator getInterpolator() {
            return interpolator;
        }

        /****************异步 AOP 自动生成的代码 start******************/
        private static JoinPoint.StaticPart initJoinPoints = null;

        static {
            // Builds the static part used by register before any Builder is created.
            initJoinPoints();
        }

        /**
         * Rejects a null activity or view with an error log and no listener; otherwise stores the
         * view, makes it clickable and installs a new PreviewClickListener, replacing any click
         * listener the view had.
         */
        static final void registerAdvice(Builder builder, View target, JoinPoint joinPoint) {
            if (builder.activity == null) {
                L.e("LookerHelper", "Activity must not be null");
                return;
            }
            if (target == null) {
                L.e("LookerHelper", "Target view must not be null");
                return;
            }
            builder.targetView = target;
            builder.targetView.setClickable(true);
            PreviewClickListener listener = new PreviewClickListener(builder);
            builder.targetView.setOnClickListener(listener);
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("PreviewHelper.java", Builder.class);
            initJoinPoints = factory.makeSJP("method-execution", factory.makeMethodSig("1", "register", "com.prinerex.common.widget.preview.PreviewHelper$Builder", "android.view.View", "target", "", "void"), 125);
        }

        /**
         * 注册一个试图的点击事件
         */

        @ThreadPoint(ThreadType.MAIN)
        public void register(View target) {
            // Packs this, the view and the join point in the order RegisterTargetTask reads them,
            // then hands the task to ThreadAspect's main executor; any throwable is rethrown
            // unchanged.
            try {
                JoinPoint joinPoint = Factory.makeJP(initJoinPoints, this, this, target);
                ThreadAspect threadAspect = ThreadAspect.aspectOf();

                Object[] state = new Object[]{this, target, joinPoint};
                ProceedingJoinPoint joinPoint2 = new RegisterTargetTask(state).linkClosureAndJoinPoint(69648);
                threadAspect.onMainExecutor(joinPoint2);
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        // Rethrows any throwable without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * The only way to get a Builder, since its constructor is private.
     */
    public static Builder newBuilder(Activity activity) {
        return new Builder(activity);
    }

}
