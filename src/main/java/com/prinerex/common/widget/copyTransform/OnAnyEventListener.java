package com.prinerex.common.widget.copyTransform;

/**
 * Any touch or control event of the copy transform views, as a code (0 pause, 1 demo, 2 play).
 */
public interface OnAnyEventListener {

    void onAnyEvent(int event);
}
