/*
 * A FrameLayout that stacks three full-size children, in order: a SurfaceView that carries the
 * video, a GestureView overlay, and a StateView on top. Playback commands go to the
 * AliVideoPlayerManager singleton, and the surface callbacks add or remove this view as a parent
 * in that manager while the surface exists. Icon clicks from the gesture overlay are passed on to
 * an optional outside listener. showLoading, showError and dismissStateView drive the StateView,
 * and the same error also reaches the gesture overlay.
 */
package com.prinerex.common.widget.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.alivc.player.MediaPlayer;
import com.prinerex.common.widget.video.gesture.GestureView;
import com.prinerex.common.widget.video.gesture.InnerViewParent;
import com.prinerex.common.widget.video.gesture.OnIconClickListener;
import com.garletix.qsbase.common.log.L;

public class AliVideoView extends FrameLayout implements SurfaceHolder.Callback, InnerViewParent {
    private String TAG = "AliVideoView";
    /**
     * Static switch shared with StateView; when false, the L.i calls in play and in StateView's
     * state methods are skipped.
     */
    public static boolean deBug;
    private SurfaceView surfaceView;
    private StateView stateView;
    private GestureView gestureView;
    private OnIconClickListener iconClickListener;

    public AliVideoView(Context context) {
        super(context);
        init();
    }

    public AliVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AliVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Children added later are drawn above earlier ones and see touches first, so the order here
     * sets the layering of video, gestures and state overlay.
     */
    private void init() {
        surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        gestureView = new GestureView(getContext());
        // The overlay starts disabled and stays so until enableGestureView(true) is called.
        gestureView.setEnabled(false);
        // Every icon callback is forwarded only when an outside listener has been set; with no
        // listener the click goes no further than this view.
        gestureView.setOnIconClickListener(new OnIconClickListener() {
            @Override
            public void onBackIconClick() {
                L.i(TAG, "onBackIconClick..........");
                if (iconClickListener != null) iconClickListener.onBackIconClick();
            }

            @Override
            public void onDisplayIconClick() {
                L.i(TAG, "onDisplayIconClick..........");
                if (iconClickListener != null) iconClickListener.onDisplayIconClick();
            }

            @Override
            public void onLockIconClick(boolean isLock) {
                L.i(TAG, "onLockIconClick..........");
                if (iconClickListener != null) iconClickListener.onLockIconClick(isLock);
            }

            @Override
            public void onFullScreenIconClick() {
                L.i(TAG, "onFullScreenIconClick..........");
                if (iconClickListener != null) iconClickListener.onFullScreenIconClick();
            }

            @Override
            public void onShareIconClick() {
                if (iconClickListener != null) iconClickListener.onShareIconClick();
            }
        });
        addView(gestureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // StateView, as the top child, returns false on ACTION_DOWN unless an error is showing and
        // the touch is central, so ordinary touches fall through to the gesture overlay.
        stateView = new StateView(getContext());
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void prepare(Activity activity) {
        AliVideoPlayerManager.getInstance().init(activity);
    }

    @Override
    public void play(String url) {
        if (deBug) L.i(TAG, "play..........url:" + url);
        AliVideoPlayerManager.getInstance().play(url);
    }

    /**
     * The lesson id is stored through the manager's setTitle; StateView.reloadVideo reads it back
     * with getTitle to request the same lesson again.
     */
    @Override
    public void setLessonId(String lessonId) {
        AliVideoPlayerManager.getInstance().setTitle(lessonId);
    }

    @Override
    public void setTitle(String title) {
        AliVideoPlayerManager.getInstance().setCoverUrl(title);
    }

    @Override
    public void showLoading(boolean isCache) {
        stateView.showLoading(isCache);
    }

    @Override
    public void dismissStateView() {
        stateView.dismiss();
    }

    /**
     * Only errorCode picks what StateView draws: 4003 shows the play error and any other code
     * shows the network error.
     */
    @Override
    public void showError(int errorCode, String errorMsg) {
        stateView.showError(errorCode);
        if (gestureView != null) gestureView.onError();
    }

    @Override
    public void enableGestureView(boolean enable) {
        gestureView.setEnabled(enable);
    }

    @Override
    public void dismissGestureView(boolean immediately) {
        if (gestureView != null) gestureView.dismissAll(immediately);
    }

    /**
     * Once registered, the manager can reach getSurface through this view as an InnerViewParent.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        L.i(TAG, "surfaceCreated.........");
        AliVideoPlayerManager.getInstance().addViewParent(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        L.i(TAG, "surfaceChanged..................");
        AliVideoPlayerManager.getInstance().getPlayer().setSurfaceChanged();
    }

    /**
     * Unregistering here stops the manager from holding this view after its surface is gone.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        L.i(TAG, "surfaceDestroyed.........");
        AliVideoPlayerManager.getInstance().removeViewParent(this);
    }

    public void setOnIconClickListener(OnIconClickListener listener) {
        iconClickListener = listener;
    }

    public void setFrameInfoListener(MediaPlayer.MediaPlayerFrameInfoListener listener) {
        AliVideoPlayerManager.getInstance().addFrameInfoListener(listener);
    }

    @Override
    public void pause() {
        AliVideoPlayerManager.getInstance().getPlayer().pause();
        if (gestureView != null) gestureView.pause();
    }

    @Override
    public void resume() {
        AliVideoPlayerManager.getInstance().getPlayer().resume();
        if (gestureView != null) gestureView.resume();
    }

    /**
     * Releases the shared manager's player, not just this view, and then tears down the gesture
     * overlay.
     */
    @Override
    public void destroy() {
        AliVideoPlayerManager.getInstance().release();
        if (gestureView != null) gestureView.destroy();
    }

    @Override
    public Surface getSurface() {
        return surfaceView.getHolder().getSurface();
    }

    @Override
    public boolean isLocked() {
        return gestureView.isLocked();
    }
}
