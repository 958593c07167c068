package com.github.hiteshsondhi88.libffmpeg;

/**
 * Stand-in for FFmpeg-Android's loadBinary callbacks; the app overrides those it needs.
 */
public class FFmpegLoadBinaryResponseHandler {
    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
