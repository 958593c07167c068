/*
 * Plays a raw video resource in a TextureView and scales it so it fills the whole view, cropping
 * what overflows. Playback needs three events, in any order: setVideoData, start and the surface
 * becoming available. Each event sets one bit of mState and calls startIfNeed, which prepares and
 * starts the MediaPlayer only once all three bits add up to 7. The player and its Surface are made
 * when the surface first appears and released when it is destroyed. Destruction also clears
 * mState, so a new surface needs setVideoData and start again before it plays.
 */
package com.prinerex.common.widget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.support.annotation.RawRes;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.garletix.qsbase.common.log.L;

import java.io.IOException;

public class CenterCropTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private String       TAG         = "CenterCropTextureView";
    private MediaPlayer  mediaPlayer;
    private Surface      mSurface;
    private int          mVideoHeight;
    private int          mVideoWidth;
    /**
     * Bit flags: 1 means a source is set, 2 means start was requested, 4 means the surface is
     * available.
     */
    private int          mState      = 0;
    private int          sourceId;

    public CenterCropTextureView(Context context) {
        super(context);
        init();
    }

    public CenterCropTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CenterCropTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSurfaceTextureListener(this);
    }

    public void setVideoData(@RawRes int rawId) {
        mState |= 1;
        this.sourceId = rawId;
        startIfNeed();
    }

    public void start() {
        mState |= 2;
        L.i(TAG, "start...........mState:" + Integer.toBinaryString(mState));
        startIfNeed();
    }

    private void startIfNeed() {
        L.i(TAG, "startIfNeed...........mState:" + Integer.toBinaryString(mState));
        // Only 7 means all three steps have happened, which also means the player exists, because
        // bit 4 is set only after it is created.
        if (mState == 7) {
            try {
                AssetFileDescriptor afd = getResources().openRawResourceFd(sourceId);
                mediaPlayer.reset();
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                // prepare is synchronous, so this call blocks the caller until the resource is
                // ready.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        L.i(TAG, "onSurfaceTextureAvailable..........." + width + "," + height);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mSurface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(mSurface);
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                    // Each size report recomputes the transform against the current view size.
                    mVideoHeight = mediaPlayer.getVideoHeight();
                    mVideoWidth = mediaPlayer.getVideoWidth();
                    updateTextureViewSizeCenterCrop();
                }
            });
        }
        mState |= 4;
        startIfNeed();
    }

    @Override public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) { }

    @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Clearing every bit means a re-created surface will not replay until setVideoData and
        // start are called again.
        mState = 0;
        mediaPlayer.setOnVideoSizeChangedListener(null);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.stop();
        }
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
        mSurface.release();
        mSurface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) { }

    private void updateTextureViewSizeCenterCrop() {
        // Skips until the player has reported a real size, which avoids division by zero below.
        if (mVideoWidth <= 0 || mVideoHeight <= 0) return;

        float scaleX = (float) getWidth() / mVideoWidth;
        float scaleY = (float) getHeight() / mVideoHeight;
        Matrix matrix = new Matrix();
        float max = Math.max(scaleX, scaleY);
        // Applied to content, the steps run in reverse order: preScale undoes the view's default
        // stretch back to video size, preTranslate centres the video, and postScale grows it by
        // the larger ratio about the view centre. Example: a 1080x1920 view and a 1920x1080 video
        // give ratios 0.5625 and 1.78, so the video becomes 3413x1920, fills the height and has
        // its sides cropped.
        matrix.preTranslate((getWidth() - mVideoWidth) / 2f, (getHeight() - mVideoHeight) / 2f);
        matrix.preScale(mVideoWidth / (float) getWidth(), mVideoHeight / (float) getHeight());
        matrix.postScale(max, max, getWidth() / 2f, getHeight() / 2f);

        setTransform(matrix);
        postInvalidate();
    }
}
