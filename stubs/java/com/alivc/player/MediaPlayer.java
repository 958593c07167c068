package com.alivc.player;

/**
 * Stand-in for the Aliyun player's MediaPlayer types: the scaling mode and the listeners that
 * AliVcMediaPlayer calls as playback moves on.
 */
public interface MediaPlayer {

    enum VideoScalingMode {
        VIDEO_SCALING_MODE_SCALE_TO_FIT
    }

    interface MediaPlayerPreparedListener {
        void onPrepared();
    }

    /** The first video frame has been drawn. */
    interface MediaPlayerFrameInfoListener {
        void onFrameInfoListener();
    }

    interface MediaPlayerCompletedListener {
        void onCompleted();
    }

    interface MediaPlayerSeekCompleteListener {
        void onSeekCompleted();
    }

    interface MediaPlayerErrorListener {
        void onError(int code, String msg);
    }

    interface MediaPlayerStoppedListener {
        void onStopped();
    }

    /** 101 buffering starts, 102 buffering ends, 3 the first frame is drawn; other codes as Android gives them. */
    interface MediaPlayerInfoListener {
        void onInfo(int what, int extra);
    }
}
