/*
 * Receives clicks by item index, with a fromDown flag, and raw touch events on a CopyScalableItem.
 */
package com.prinerex.common.widget.copyTransform;

import android.view.MotionEvent;

public interface OnScalableItemTouchListener {

    void onClick(int index, boolean fromDown);

    boolean onItemTouchEvent(CopyScalableItem item, MotionEvent event);
}
