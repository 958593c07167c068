/*
 * Contract for an animated key-point guide: drawn frame by frame on a canvas, hit-tested by touch
 * position, with key-point counts.
 */
package com.prinerex.common.widget.copyTransform;

import android.graphics.Canvas;

interface ChallengeGuideKeyPointParent {

    void drawNextFrame(Canvas canvas);

    void reset();

    boolean isAnimComplete();

    boolean checkTouchPosition(float x, float y);

    int getKeyPointSize();

    int getTriggeredKeyPointSize();

    void checkMissKeyPoint();
}
