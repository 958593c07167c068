/*
 * Lets the user long-press a photo item in the bound MultipleImageLayout, drag an enlarged bitmap
 * copy of it around, and animate that copy toward its target slot on release. The owner must call
 * bindImageLayout before events arrive, then forward touches to parseTouchEvent and long presses
 * to parseOnLongClick. parseOnLongClick relies on lastX/lastY recorded by the preceding down or
 * move event. One hidden overlay, touchedItem, is reused for every drag: it is shown by a long
 * press, moved by moves, and hidden by onEnd, which also makes the original item visible again.
 */
package com.prinerex.common.widget.multiplePhoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * 该类用来处理用户在界面上的手势,包括长按拖动交换位置,以及交换位置失败后位置的复原
 */
public class MultipleTouchLayout extends FrameLayout{
    private MultipleImageItem catchItem, touchedItem;//被触摸的ItemView
    private float lastX, lastY;
    /**
     * Size factor for the lifted copy; positions subtract half the extra size so the copy roughly
     * stays over the original, e.g. a 100 px wide item gives a 110 px copy placed 5.5 px left of
     * currentLeft.
     */
    private float scaleUp = 1.1f;
    /**
     * Set only by a long press and cleared on down and every non-move action, so moves before a
     * long press only track the finger.
     */
    private boolean canTouchMove;//长按才可以移动
    private ResetAnimator resetRunnable;
    private Interpolator mInterpolator;
    private OnTouchMoveListener mTouchMoveListener;
    private MultipleImageLayout mImageLayout;

    public MultipleTouchLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public MultipleTouchLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultipleTouchLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setFocusable(false);
        mInterpolator = new DecelerateInterpolator(1.5f);
        // Created once and kept as a child; its own children are removed so it shows only the
        // bitmap background set in copyItemInfo.
        touchedItem = new MultipleImageItem(getContext());
        touchedItem.removeAllViews();
        touchedItem.setVisibility(GONE);
        addView(touchedItem);
        resetRunnable = new ResetAnimator(touchedItem);
    }

    boolean parseOnLongClick(){
        canTouchMove = true;
        // The last recorded finger position picks the item under the finger at long-press time;
        // both branches leave the event unconsumed.
        catchItem = mImageLayout.getImageItemByPosition(lastX, lastY);
        if (catchItem == null) {

            return false;
        }
        copyItemInfo();
        catchItem.setVisibility(INVISIBLE);
        touchedItem.setVisibility(VISIBLE);
        return false;
    }


    /**
     * 长按的时候才可以将一个View移动到一个正确的位置
     * 其他时候就算点击到了也不能移动该View
     *
     * @param event 事件
     * @return 是否消费事件
     */
    boolean parseTouchEvent(MotionEvent event) {
        // While the release animation runs, events are passed on untouched and no state changes,
        // so a new drag cannot start mid-animation.
        if (resetRunnable.isRunning()) {
            //当动画正在进行的时候，不做任何事情
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX(),moveY = event.getY();
                if (catchItem != null && canTouchMove) {
                    // Moves by the delta since the last event, e.g. a finger going from (50,50) to
                    // (58,47) shifts the copy by 8 right and 3 up.
                    touchedItem.currentLeft += moveX - lastX;
                    touchedItem.currentTop += moveY - lastY;
                    lastX = moveX;
                    lastY = moveY;
                    touchedItem.setX(touchedItem.currentLeft - touchedItem.width * (scaleUp - 1) / 2);
                    touchedItem.setY(touchedItem.currentTop - touchedItem.height * (scaleUp - 1) / 2);
                    mImageLayout.onTouchMove(touchedItem);
                    if (mTouchMoveListener != null) {
                        mTouchMoveListener.onTouchMove(event, catchItem, event.getRawX(), event.getRawY());
                    }
                    return true;
                }
                // Without a drag the position is still tracked so a later long press finds the
                // item under the current finger.
                lastX = moveX;
                lastY = moveY;
                break;
            case MotionEvent.ACTION_DOWN:
                performClick();
                canTouchMove = false;
                lastX = event.getX();
                lastY = event.getY();
                break;
            // Up, cancel and any other action end the gesture; if the listener consumes it the
            // copy is hidden at once, otherwise it glides to its end slot.
            default:
                canTouchMove = false;
                boolean consume = false;
                if (mTouchMoveListener != null) {
                    consume = mTouchMoveListener.onTouchMove(event, catchItem, event.getRawX(), event.getRawY());
                }
                if (!consume) {
                    // Must run before posting so the animation starts from the dragged position
                    // rather than an older start.
                    resetRunnable.recordStart();
                    postAnimation(touchedItem, resetRunnable);
                } else {
                    onEnd();
                }
                break;
        }
        return false;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /*
     *复制一份catchItem,用来制造上升的效果
     */
    private void copyItemInfo() {
        if (catchItem == null) return;
        touchedItem.index = catchItem.index;
        touchedItem.currentLeft = catchItem.currentLeft;
        touchedItem.currentTop = catchItem.currentTop;
        touchedItem.endLeft = catchItem.endLeft;
        touchedItem.endTop = catchItem.endTop;
        touchedItem.startLeft = catchItem.startLeft;
        touchedItem.startTop = catchItem.startTop;
        touchedItem.width = (int) (catchItem.width * scaleUp);
        touchedItem.height = (int) (catchItem.height * scaleUp);
        // The snapshot is taken at the original's size and stretched by the background to the
        // scaled size.
        Bitmap bitmap = getBitmapFromView(catchItem);
        touchedItem.setBackground(new BitmapDrawable(getResources(), bitmap));
        ViewGroup.LayoutParams params = touchedItem.getLayoutParams();
        params.width = touchedItem.width;
        params.height = touchedItem.height;
        touchedItem.setX(touchedItem.currentLeft - touchedItem.width * (scaleUp - 1) / 2);
        touchedItem.setY(touchedItem.currentTop - touchedItem.height * (scaleUp - 1) / 2);
    }

    //将View转换成位图
    private Bitmap getBitmapFromView(View view){
        // The view must already be laid out; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    void setOnTouchMoveListener(OnTouchMoveListener listener){
        this.mTouchMoveListener = listener;
    }

    void bindImageLayout(MultipleImageLayout multipleImageLayout){
        this.mImageLayout = multipleImageLayout;
    }

    /**
     * 当手指松开时触发的动画
     */
    private class ResetAnimator implements Runnable {
        private final MultipleImageItem item;
        private long startTime;
        private boolean running;

        ResetAnimator(MultipleImageItem item) {
            this.item = item;
        }

        void recordStart() {
            startTime = System.currentTimeMillis();
            this.item.startLeft = this.item.currentLeft;
            this.item.startTop = this.item.currentTop;
        }

        @Override
        public void run() {
            running = true;
            // Already at the target, e.g. a release with no movement, finishes immediately without
            // a frame.
            if (item.startLeft == item.endLeft && item.startTop == item.endTop) {
                running = false;
                onEnd();
                return;
            }
            float progress = getProgress();
            item.currentLeft = item.startLeft + (item.endLeft - item.startLeft) * progress;
            item.currentTop = item.startTop + (item.endTop - item.startTop) * progress;
            item.setX(item.currentLeft - item.width * (scaleUp - 1) / 2);
            item.setY(item.currentTop - item.height * (scaleUp - 1) / 2);
            // Progress reaches exactly 1 because the raw value is capped at 1 and the curve maps 1
            // to 1, so the loop always ends.
            if (progress < 1) {
                postAnimation(item, this);
            } else {
                running = false;
                onEnd();
            }
        }

        private float getProgress() {
            // Used as a duration in milliseconds: after 150 ms the raw value is 0.5 and the
            // decelerate curve gives 1 - 0.5^3 = 0.875.
            final float FRAME_COUNT = 300;
            float process = Math.min(1, (System.currentTimeMillis() - startTime) * 1f / FRAME_COUNT);
            return mInterpolator.getInterpolation(process);
        }

        boolean isRunning() {
            return running;
        }
    }

    //当移动结束的时候
    private void onEnd() {
        // Clearing catchItem stops later moves from dragging until the next long press picks an
        // item.
        if (catchItem != null) {
            catchItem.setVisibility(VISIBLE);
            catchItem = null;
        }
        if (touchedItem != null) {
            touchedItem.setVisibility(GONE);
        }
    }

    /*
     *为了设置流畅的动画
     */
    private void postAnimation(View view,Runnable runnable){
        // postOnAnimation runs on the next display frame; the fallback waits 16 ms (integer
        // 1000/60) to approximate 60 frames per second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            view.postOnAnimation(runnable);
        } else {
            view.postDelayed(runnable,1000/60);
        }
    }

}
