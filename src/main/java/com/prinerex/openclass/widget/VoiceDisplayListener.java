package com.prinerex.openclass.widget;

/**
 * Playback state of a voice message, reported by its url to every voice view.
 */
interface VoiceDisplayListener {

    void onStart(String url);

    void onPlaying(String url);

    void onStop(String url);

    void onDownloaded(String url);
}
