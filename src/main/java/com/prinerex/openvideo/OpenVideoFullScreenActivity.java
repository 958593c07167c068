/*
 * Plays the lesson in a full-screen, landscape-only AliVideoView with gestures enabled. An
 * orientation listener tracks which landscape side the device is held in, so the lock icon can pin
 * the screen to that side. Locking disables the listener and fixes currentOrientation; unlocking
 * enables the listener again and returns to sensor landscape. The listener is created in initData
 * and disabled in onDestroy.
 */
package com.prinerex.openvideo;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.OrientationEventListener;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.widget.video.AliVideoView;
import com.prinerex.common.widget.video.gesture.NoOpIconClickListener;

public class OpenVideoFullScreenActivity extends BaseActivity {
    AliVideoView video_view;
    private OrientationEventListener orientationListener;
    private int currentOrientation;

    @Override
    public int layoutId() {
        return R.layout.activity_video_full_screen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        fullScreenFix();
        super.onCreate(savedInstanceState);
        hideStatusNavigationBar();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Defaults to normal landscape, so a lock before any sensor reading pins that side.
        currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        video_view.enableGestureView(true);
        video_view.setOnIconClickListener(new NoOpIconClickListener() {
            @Override
            public void onBackIconClick() {
                activityFinish();
            }

            @Override
            public void onLockIconClick(boolean isLocked) {
                if (isLocked) {
                    // The listener is disabled first, so readings taken while locked cannot change
                    // the side that unlocking later returns from.
                    orientationListener.disable();
                    setRequestedOrientation(currentOrientation);
                } else {
                    if (orientationListener.canDetectOrientation()) {
                        orientationListener.enable();
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }
        });
        // The lock callback above reads this field, so it must be assigned before the first lock
        // tap reaches that callback.
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                // A reading of 270 gives LANDSCAPE and 90 gives REVERSE_LANDSCAPE. Readings
                // outside both bands, such as 0, 180 or the unknown value -1, leave
                // currentOrientation as it was.
                if (rotation > 250 && rotation < 290) {
                    currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if (rotation > 70 && rotation < 110) {
                    currentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            }
        };
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops sensor updates once the activity is going away.
        orientationListener.disable();
        super.onDestroy();
    }
}
