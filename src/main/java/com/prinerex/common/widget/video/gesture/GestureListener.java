/*
 * Callbacks GestureHandler raises for vertical drags on the left or right half, horizontal drags,
 * taps and gesture end; finished is true only in the report sent on release or cancel.
 */
package com.prinerex.common.widget.video.gesture;

public interface GestureListener {

    void onLeftVerticalDistance(float curY, float lastY, boolean finished);

    void onRightVerticalDistance(float curY, float lastY, boolean finished);

    void onHorizontalDistance(float curX, float lastX, float curY, float lastY, boolean finished);

    void onDoubleTap();

    void onSingleTap(float x, float y);

    void onGestureEnd();
}
