/*
 * Formats, network handling and error codes are those of Android's player, not the Aliyun SDK's.
 */
package com.alivc.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Aliyun's AliVcMediaPlayer (player SDK 3.x), playing over android.media.MediaPlayer
 * on the given surface. getPlayerState(): 0 idle or preparing, 1 prepared, 2 playing, 3 stopped or
 * completed, 4 paused. The listeners are called on the main thread as the player moves on.
 */
public class AliVcMediaPlayer {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARED = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_STOPPED = 3;
    private static final int STATE_PAUSED = 4;

    private final Context context;
    private final android.media.MediaPlayer player = new android.media.MediaPlayer();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer.MediaPlayerPreparedListener preparedListener;
    private MediaPlayer.MediaPlayerFrameInfoListener frameInfoListener;
    private MediaPlayer.MediaPlayerCompletedListener completedListener;
    private MediaPlayer.MediaPlayerSeekCompleteListener seekCompleteListener;
    private MediaPlayer.MediaPlayerErrorListener errorListener;
    private MediaPlayer.MediaPlayerStoppedListener stoppedListener;
    private MediaPlayer.MediaPlayerInfoListener infoListener;
    private MediaPlayer.VideoScalingMode scalingMode;
    private String referer;
    private int state = STATE_IDLE;
    private boolean playWhenPrepared;
    private int volume = 100;
    private int bufferPercent;

    /** The real SDK loads its native libraries here; this one has none. */
    public static void init(Context context) {
    }

    public AliVcMediaPlayer(Context context) {
        this.context = context;
        player.setOnPreparedListener(mp -> {
            state = STATE_PREPARED;
            // Whatever mode was set becomes Android's scale-to-fit, the only mode this stub's enum
            // defines.
            if (scalingMode != null) mp.setVideoScalingMode(android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            if (preparedListener != null) preparedListener.onPrepared();
            if (playWhenPrepared) resume();
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && frameInfoListener != null) {
                frameInfoListener.onFrameInfoListener();
            }
            int code = what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START ? 101
                    : what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END ? 102 : what;
            if (infoListener != null) infoListener.onInfo(code, extra);
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> bufferPercent = percent);
        player.setOnSeekCompleteListener(mp -> {
            if (seekCompleteListener != null) seekCompleteListener.onSeekCompleted();
        });
        player.setOnCompletionListener(mp -> {
            state = STATE_STOPPED;
            if (completedListener != null) completedListener.onCompleted();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            state = STATE_IDLE;
            // The error listener gets Android's what code, not an Aliyun SDK error code.
            reportError(what, "playback error what=" + what + ", extra=" + extra);
            return true;
        });
    }

    public void setVideoScalingMode(MediaPlayer.VideoScalingMode mode) {
        scalingMode = mode;
    }

    /** Android's player keeps its own network timeouts. */
    public void setTimeout(int timeoutMs) {
    }

    /** This player writes no native log. */
    public void disableNativeLog() {
    }

    /** Android's player streams without a local cache. */
    public void setPlayingCache(boolean enable, String dir, int maxSeconds, long maxSizeMB) {
    }

    public void setRefer(String referer) {
        this.referer = referer;
    }

    public void setVideoSurface(Surface surface) {
        player.setSurface(surface);
    }

    /** Android's player follows size changes of its surface by itself. */
    public void setSurfaceChanged() {
    }

    public void setCirclePlay(boolean circlePlay) {
        player.setLooping(circlePlay);
    }

    public void prepareToPlay(String url) {
        playWhenPrepared = false;
        prepare(url);
    }

    public void prepareAndPlay(String url) {
        playWhenPrepared = true;
        prepare(url);
    }

    private void prepare(String url) {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(referer)) headers.put("Referer", referer);
        try {
            player.setDataSource(context, Uri.parse(url), headers);
            player.prepareAsync();
        } catch (Exception e) {
            state = STATE_IDLE;
            mainHandler.post(() -> reportError(1, "cannot open " + url + ": " + e.getMessage()));
        }
    }

    private void reportError(int code, String msg) {
        if (errorListener != null) errorListener.onError(code, msg);
    }

    public void pause() {
        if (state != STATE_PLAYING) return;
        player.pause();
        state = STATE_PAUSED;
    }

    public void resume() {
        if (state != STATE_PREPARED && state != STATE_PAUSED) return;
        player.start();
        state = STATE_PLAYING;
    }

    public void stop() {
        if (state != STATE_IDLE) player.stop();
        state = STATE_STOPPED;
        if (stoppedListener != null) stoppedListener.onStopped();
    }

    public void reset() {
        player.reset();
        state = STATE_IDLE;
        playWhenPrepared = false;
        bufferPercent = 0;
    }

    public void destroy() {
        player.release();
    }

    public void seekToAccurate(int positionMs) {
        if (state != STATE_IDLE) player.seekTo(positionMs, android.media.MediaPlayer.SEEK_CLOSEST);
    }

    public int getCurrentPosition() {
        return state == STATE_IDLE ? 0 : player.getCurrentPosition();
    }

    public int getDuration() {
        return state == STATE_IDLE ? 0 : player.getDuration();
    }

    public int getBufferPosition() {
        // Estimated from Android's buffered percentage of the whole duration: 40% of a 60000 ms
        // video gives 24000. While idle it is 0, since getDuration() then returns 0.
        return getDuration() * bufferPercent / 100;
    }

    public int getPlayerState() {
        return state;
    }

    /** 0..100. */
    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
        player.setVolume(volume / 100f, volume / 100f);
    }

    public void setPreparedListener(MediaPlayer.MediaPlayerPreparedListener listener) {
        preparedListener = listener;
    }

    public void setFrameInfoListener(MediaPlayer.MediaPlayerFrameInfoListener listener) {
        frameInfoListener = listener;
    }

    public void setCompletedListener(MediaPlayer.MediaPlayerCompletedListener listener) {
        completedListener = listener;
    }

    public void setSeekCompleteListener(MediaPlayer.MediaPlayerSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setErrorListener(MediaPlayer.MediaPlayerErrorListener listener) {
        errorListener = listener;
    }

    public void setStoppedListener(MediaPlayer.MediaPlayerStoppedListener listener) {
        stoppedListener = listener;
    }

    public void setInfoListener(MediaPlayer.MediaPlayerInfoListener listener) {
        infoListener = listener;
    }
}
