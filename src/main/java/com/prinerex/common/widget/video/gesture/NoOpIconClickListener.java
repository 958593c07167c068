/*
 * Implements all five OnIconClickListener callbacks with empty bodies, so it can be passed
 * wherever a listener is required and every icon click is ignored.
 */
package com.prinerex.common.widget.video.gesture;

public class NoOpIconClickListener implements OnIconClickListener {

    @Override
    public void onBackIconClick() {
    }

    @Override
    public void onFullScreenIconClick() {
    }

    @Override
    public void onShareIconClick() {
    }

    @Override
    public void onDisplayIconClick() {
    }

    @Override
    public void onLockIconClick(boolean isLocked) {
    }
}
