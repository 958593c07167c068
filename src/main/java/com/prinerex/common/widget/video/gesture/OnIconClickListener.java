/*
 * Callbacks for icon clicks; the lock callback also passes a lock flag.
 */
package com.prinerex.common.widget.video.gesture;

public interface OnIconClickListener {
    void onBackIconClick();

    void onFullScreenIconClick();

    void onShareIconClick();

    void onDisplayIconClick();

    void onLockIconClick(boolean isLocked);
}
