package com.github.hiteshsondhi88.libffmpeg.exceptions;

/**
 * Stand-in for FFmpeg-Android's exception for a command started while another still runs.
 */
public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
