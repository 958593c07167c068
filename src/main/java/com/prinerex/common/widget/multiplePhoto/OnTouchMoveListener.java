package com.prinerex.common.widget.multiplePhoto;

import android.view.MotionEvent;

/**
 * Drag of a picture copy, with raw screen coordinates. Returning true at the end of a drag
 * consumes it, so the copy is not animated back.
 */
public interface OnTouchMoveListener {

    boolean onTouchMove(MotionEvent event, MultipleImageItem item, float rawX, float rawY);
}
