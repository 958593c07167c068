package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for FFmpeg-Android (hiteshsondhi88): runs the machine's ffmpeg (/usr/bin/ffmpeg) instead
 * of a binary shipped in the app. A command runs on its own thread, one at a time; the handler
 * hears onStart, onProgress per output line, onSuccess or onFailure, then onFinish, all posted to
 * the main thread.
 */
public class FFmpeg {
    private static final String BINARY = "/usr/bin/ffmpeg";
    private static final FFmpeg instance = new FFmpeg();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    public static FFmpeg getInstance(Context context) {
        return instance;
    }

    /** Nothing to unpack: succeeds when the machine's ffmpeg can be run. */
    public void loadBinary(final FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        final boolean available = new File(BINARY).canExecute();
        mainHandler.post(() -> {
            handler.onStart();
            if (available) handler.onSuccess();
            else handler.onFailure();
            handler.onFinish();
        });
    }

    public synchronized void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (running) throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        running = true;
        mainHandler.post(handler::onStart);
        new Thread(() -> run(cmd, handler), "ffmpeg").start();
    }

    private void run(String[] cmd, final ExecuteBinaryResponseHandler handler) {
        List<String> command = new ArrayList<>();
        command.add(BINARY);
        command.addAll(Arrays.asList(cmd));
        final StringBuilder output = new StringBuilder();
        boolean ok;
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectInput(new File("/dev/null")).start();
            Reader in = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
            StringBuilder line = new StringBuilder();
            int c;
            // ffmpeg ends its progress lines with '\r', the others with '\n'.
            while ((c = in.read()) != -1) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                } else if (line.length() > 0) {
                    final String text = line.toString();
                    output.append(text).append('\n');
                    mainHandler.post(() -> handler.onProgress(text));
                    line.setLength(0);
                }
            }
            output.append(line);
            ok = process.waitFor() == 0;
        } catch (Exception e) {
            output.append(e);
            ok = false;
        }
        running = false;
        final boolean success = ok;
        mainHandler.post(() -> {
            if (success) handler.onSuccess(output.toString());
            else handler.onFailure(output.toString());
            handler.onFinish();
        });
    }
}
