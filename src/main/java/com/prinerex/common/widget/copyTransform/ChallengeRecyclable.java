package com.prinerex.common.widget.copyTransform;

/**
 * A part of the challenge screen that holds bitmaps, players or threads to free when it closes.
 */
public interface ChallengeRecyclable {

    void release();
}
