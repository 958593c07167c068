/*
 * Plays a video from a path in a TextureView, scaled to fit wholly inside the view with bars, and
 * reports progress to one listener. mState tracks three bits: path set (1), start requested (2)
 * and surface available (4). Once all three are set, prepareIfNeed prepares asynchronously;
 * onPrepared then starts playback and a poll loop that sends position and duration to the main
 * thread every second. Destroying the surface keeps the path and start bits and hands the old
 * player, Surface and SurfaceTexture to a background thread for release. The next available
 * surface therefore builds a new player and, unless paused, prepares again; resume re-prepares
 * synchronously and seeks back to the last polled position.
 */
package com.prinerex.common.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

public class FitCenterTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private String                  TAG        = "FitCenterTextureView";
    private MediaPlayer             mediaPlayer;
    private Surface                 mSurface;
    private float                   mVideoHeight;
    private float                   mVideoWidth;
    private int                     mState     = 0;
    private String                  mPath;
    /**
     * Last position read by the poll loop; resume uses it to restore the playback point.
     */
    private int                     current;
    /**
     * Set by pause; while true, a newly available surface does not prepare playback.
     */
    private boolean                 isPause;
    private MediaPlayingStateListener listener;
    private PlaybackPollRunnable    callbackRunnable;

    public interface MediaPlayingStateListener {

        void onPrepared(MediaPlayer mp);

        void onProgress(int current, int max);

        void onError(int what, int extra);

        void onComplete();
    }

    public FitCenterTextureView(Context context) {
        super(context);
        init();
    }

    public FitCenterTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FitCenterTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        callbackRunnable = new PlaybackPollRunnable();
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        mState |= 1;
        // Only records the path; playback still waits for start and the surface.
        this.mPath = path;
    }

    public void start() {
        mState |= 2;
        L.i(TAG, "start...........mState:" + Integer.toBinaryString(mState));
        prepareIfNeed();
    }

    public void pause() {
        isPause = true;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        isPause = false;
        if (mediaPlayer != null) {
            try {
                // Resetting and preparing again also covers a player freshly built for a new
                // surface while paused, which has no data source yet.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(mPath);
                mediaPlayer.prepare();
                // Seeks only to a position inside the clip. For example, current 5000 in a 4000 ms
                // clip plays from the start.
                if (current > 0) {
                    int duration = mediaPlayer.getDuration();
                    if (current < duration) {
                        mediaPlayer.seekTo(current);
                    }
                }
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void prepareIfNeed() {
        L.i(TAG, "prepareIfNeed...........mState:" + Integer.toBinaryString(mState));
        if (mState == 7) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(mPath);
                // Asynchronous; playback and polling begin in the onPrepared callback.
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    // A failed setup is reported as an unknown error with an I/O extra.
                    listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
            }
        }
    }

    private void updateTextureViewSizeFitCenter() {
        if (mVideoWidth <= 0 || mVideoHeight <= 0) return;

        L.i(TAG, "updateTextureViewSizeFitCenter...........view(" + getWidth() + "," + getHeight() + ")  video(" + mVideoWidth + "," + mVideoHeight + ")");
        // Same transform as the centre-crop view but with the smaller ratio. A 1080x1920 view and
        // a 1920x1080 video give 0.5625, so the video becomes 1080x608, centred with bars above
        // and below.
        float scaleX = getWidth() / mVideoWidth;
        float scaleY = getHeight() / mVideoHeight;
        Matrix matrix = new Matrix();
        float min = Math.min(scaleX, scaleY);
        matrix.preTranslate((getWidth() - mVideoWidth) / 2f, (getHeight() - mVideoHeight) / 2f);
        matrix.preScale(mVideoWidth / getWidth(), mVideoHeight / getHeight());
        matrix.postScale(min, min, getWidth() / 2f, getHeight() / 2f);

        setTransform(matrix);
        postInvalidate();
    }

    @Override public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        L.i(TAG, "onSurfaceTextureAvailable............." + width + ", " + height);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mSurface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(mSurface);

            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                    // Recomputes only when the reported size differs from the stored one.
                    if (mVideoWidth != mediaPlayer.getVideoWidth() || mVideoHeight != mediaPlayer.getVideoHeight()) {
                        mVideoHeight = mediaPlayer.getVideoHeight();
                        mVideoWidth = mediaPlayer.getVideoWidth();
                        updateTextureViewSizeFitCenter();
                    }
                }
            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (listener != null) {
                        listener.onPrepared(mediaPlayer);
                    }
                    // The field can be nulled on destroy before this callback arrives.
                    if (FitCenterTextureView.this.mediaPlayer != null) {
                        isPause = false;
                        FitCenterTextureView.this.mediaPlayer.start();
                        // A fresh poll runnable is made for each prepare; the destroy, completion
                        // and error paths stop whichever one is current.
                        callbackRunnable = new PlaybackPollRunnable();
                        callbackRunnable.start();
                    }
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Ends the poll loop at its next check.
                    callbackRunnable.running = false;
                    if (listener != null) {
                        listener.onComplete();
                    }
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    callbackRunnable.running = false;
                    if (listener != null) {
                        listener.onError(what, extra);
                    }
                    // Returning false makes MediaPlayer also call the completion listener after an
                    // error.
                    return false;
                }
            });
        }
        mState |= 4;
        // A paused view keeps its new player idle until resume.
        if (!isPause) {
            prepareIfNeed();
        }
    }

    @Override public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        L.i(TAG, "onSurfaceTextureSizeChanged............." + width + ", " + height);
    }

    @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        L.i(TAG, "onSurfaceTextureDestroyed.............");
        // Keeping bits 1 and 2 lets a re-created surface prepare again without new calls.
        mState &= 3;
        mediaPlayer.setOnVideoSizeChangedListener(null);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.stop();
        }
        callbackRunnable.running = false;
        // The reset and release run off the main thread. Nulling the player makes the next available
        // surface build a fresh one bound to that surface.
        final MediaPlayer player = mediaPlayer;
        final Surface surface = mSurface;
        final SurfaceTexture texture = surfaceTexture;
        mediaPlayer = null;
        mSurface = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.reset();
                    player.release();
                }
                if (surface != null) {
                    surface.release();
                }
                texture.release();
            }
        }).start();
        // Returning false tells the TextureView not to release the SurfaceTexture, since the
        // thread above does it.
        return false;
    }

    @Override public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) { }

    public void setOnPreparedListener(MediaPlayingStateListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void seekTo(int position) {
        if (mediaPlayer == null) return;
        int duration = mediaPlayer.getDuration();
        // position is a percentage of the duration. For example, 25 of a 200000 ms clip seeks to
        // 50000 ms.
        int seek = position * duration / 100;
        mediaPlayer.seekTo(seek);
    }

    private class PlaybackPollRunnable implements Runnable {
        private volatile boolean running;

        @Override
        public void run() {
            while (running) {
                // Reads the field on each pass, so a player nulled on destroy ends the loop.
                MediaPlayer player = mediaPlayer;
                if (player == null) {
                    break;
                }
                final int duration;
                try {
                    current = player.getCurrentPosition();
                    duration = player.getDuration();
                } catch (IllegalStateException e) {
                    break;
                }
                // Listener calls go to the main thread, and current is read there when the task
                // runs, so it can be newer than the duration read with it.
                QsHelper.getThreadHelper().getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onProgress(current, duration);
                        }
                    }
                });
                SystemClock.sleep(1000);
            }
        }

        public void start() {
            running = true;
            // Runs on a worker thread from QsHelper's pool because the loop sleeps between reads.
            QsHelper.getThreadHelper().getWorkThreadPoll().execute(this);
        }
    }
}
