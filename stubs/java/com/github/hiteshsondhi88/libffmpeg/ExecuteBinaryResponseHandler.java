package com.github.hiteshsondhi88.libffmpeg;

/**
 * Stand-in for FFmpeg-Android's execute callbacks; the app overrides those it needs. onProgress
 * gets each line ffmpeg prints, onSuccess/onFailure all of its output.
 */
public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
