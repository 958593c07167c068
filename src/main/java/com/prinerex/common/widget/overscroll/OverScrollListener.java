/*
 * Receives OverScrollLayout offsets: onOverScrollLeft gets negative values, and onOverScrollRight
 * gets zero or positive ones.
 */
package com.prinerex.common.widget.overscroll;

public interface OverScrollListener {

    void onOverScrollLeft(float offset);

    void onOverScrollRight(float offset);
}
