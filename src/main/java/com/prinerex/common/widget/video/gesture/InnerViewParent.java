/*
 * Declares what a video player container offers: setup with an Activity, teardown, playing a URL,
 * pause and resume, its Surface, its lock state, and showing or hiding its overlay views.
 */
package com.prinerex.common.widget.video.gesture;

import android.app.Activity;
import android.view.Surface;

public interface InnerViewParent {

    void prepare(Activity activity);

    void destroy();

    void dismissGestureView(boolean isClear);

    void dismissStateView();

    void enableGestureView(boolean isEnable);

    void setTitle(String title);

    void setLessonId(String id);

    Surface getSurface();

    boolean isLocked();

    void showLoading(boolean isClear);

    void play(String url);

    void showError(int errCode, String errMsg);

    void resume();

    void pause();
}
