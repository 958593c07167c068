package com.github.hiteshsondhi88.libffmpeg.exceptions;

/**
 * Stand-in for FFmpeg-Android's exception for a device that cannot run ffmpeg.
 */
public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
