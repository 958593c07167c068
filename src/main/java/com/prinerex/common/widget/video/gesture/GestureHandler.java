package com.prinerex.common.widget.video.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on one view into GestureListener calls: vertical drags split into left or right
 * half, horizontal drags, single taps and double taps. A drag's direction is fixed at its first
 * scroll step and kept until the next down.
 */
public class GestureHandler {

    private boolean rightVertical;
    private boolean leftVertical;
    private boolean horizontalScrolling;
    private GestureListener listener;
    public Context context;
    private boolean enabled = true;
    private float downX;
    private float downY;
    private View view;

    /**
     * Installs an OnTouchListener on the view, replacing any touch listener it had.
     */
    GestureHandler(Context context, View view) {
        this.context = context;
        this.view = view;
        setupListeners();
    }

    /**
     * Null is allowed. Every callback is skipped while no listener is set.
     */
    void setListener(GestureListener listener) {
        this.listener = listener;
    }

    /**
     * logic of Gesture Listeners/scrolling callback
     */
    private void setupListeners() {
        final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
            // Set at most once per gesture and cleared in onDown.
            private boolean scrolledHorizontal;//水平滑动

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!enabled || e1 == null || e2 == null || listener == null) {
                    return false;
                }
                // Drags starting within 30 px of the top or left edge are ignored, e.g. one
                // starting at x=20.
                if (e1.getY() < 30 || e1.getX() < 30) {//起点靠近上边或左边时不处理
                    return false;
                }

                // Whichever direction dominates first wins. Horizontal is set only while no
                // vertical side is set, and a vertical side is set only while horizontal is not.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {//水平滑动
                    if (!rightVertical && !leftVertical) {//未发生上下滑
                        scrolledHorizontal = true;
                    }
                } else {//上下滑动
                    if (!scrolledHorizontal) {//未发生水平滑
                        // The side comes from the down point, so a drag that crosses the middle
                        // keeps its side.
                        if (isLeftHalf((int) downX, (int) downY)) {//判断是否在左侧
                            leftVertical = true;
                        } else {//判断是否在右侧
                            rightVertical = true;
                        }
                    }
                }
                if (scrolledHorizontal) {//水平滑动
                    horizontalScrolling = true;
                    // Calls made during the drag pass finished=false. The finished=true call comes
                    // from the touch listener on up or cancel.
                    listener.onHorizontalDistance(e1.getX(), e2.getX(), e1.getY(), e2.getY(), false);
                } else {
                    if (leftVertical) {
                        if (listener != null) {
                            listener.onLeftVerticalDistance(e2.getY(), e1.getY(), false);
                        }
                    } else {
                        if (listener != null) {
                            listener.onRightVerticalDistance(e2.getY(), e1.getY(), false);
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Each new gesture clears every flag from the previous one.
                downX = e.getX();
                downY = e.getY();
                rightVertical = false;
                leftVertical = false;
                horizontalScrolling = false;
                scrolledHorizontal = false;
                // Returning true is needed for GestureDetector to deliver the later scroll and tap
                // calls.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }
        };

        final GestureDetector gestureDetector = new GestureDetector(context, gestureListener);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eve = event.getAction();
                // Handled before the detector sees the event, so the finished distance call
                // (measured from the down point) and onGestureEnd fire on every up or cancel. A
                // tap with no drag gets only onGestureEnd.
                if (eve == MotionEvent.ACTION_UP || eve == MotionEvent.ACTION_CANCEL) {
                    if (listener != null) {
                        // At most one of these flags is set per gesture, because direction is
                        // fixed at the first scroll step.
                        if (horizontalScrolling) {
                            listener.onHorizontalDistance(downX, event.getX(), downY, event.getY(), true);
                        } else if (leftVertical) {
                            listener.onLeftVerticalDistance(event.getY(), downY, true);
                        } else if (rightVertical) {
                            listener.onRightVerticalDistance(event.getY(), downY, true);
                        }
                        listener.onGestureEnd();
                    }
                }
                return gestureDetector.onTouchEvent(event);
            }
        });

        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            /**
             * Notified when a single-tap occurs.
             *
             * Unlike {@link GestureDetector.OnGestureListener#onSingleTapUp(MotionEvent)}, this will only be called
             * after the detector is confident that the user's first tap is not followed by a second
             * tap leading to a double-tap gesture.
             *
             * @param e The down motion event of the single-tap.
             * @return true if the event is consumed, else false
             */
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTap(e.getX(), e.getY());
                }
                return false;
            }

            /**
             * Notified when a double-tap occurs.
             *
             * @param e The down motion event of the first tap of the double-tap.
             * @return true if the event is consumed, else false
             */
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTap();
                }
                return false;
            }

            /**
             * Notified when an event within a double-tap gesture occurs, including
             * the down, move, and up events.
             *
             * @param e The motion event that occurred during the double-tap gesture.
             * @return true if the event is consumed, else false
             */
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

    }

    /**
     * judge whether x-y position is at the left half of the view
     *
     * @param x x
     * @param y y
     * @return left or not
     */
    private boolean isLeftHalf(int x, int y) {
        // Integer division: with width 1081 the split is 540, and x=540 counts as right. y is not
        // used.
        return x < view.getWidth() / 2 ? true : false;
    }
}
