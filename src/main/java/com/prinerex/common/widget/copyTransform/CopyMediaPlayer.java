/*
 * Wraps one Android MediaPlayer that plays a single audio file and reports playback progress to
 * one OnMusicPlaybackListener. The file comes either from a given folder path or from a music
 * record looked up by id. The player is prepared synchronously at construction. start, startAt and
 * resume all lead into startPlayback, which switches to STATE_PLAYING and queues a fresh
 * ProgressTask on the shared worker pool. That task polls the position about every 16 ms, reports
 * forward progress and calls pause once the end is reached; release and each poll tick lock the
 * same object, so a tick never uses a player that release has nulled.
 */
package com.prinerex.common.widget.copyTransform;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.prinerex.common.download.MusicDaoHelper;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.download.model.ModelMusic;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;
import java.io.IOException;

public class CopyMediaPlayer implements ChallengeRecyclable {
    private String              TAG = "CopyMediaPlayer";
    private MediaPlayer         player;
    private ModelMusic          downloadInfo;
    private MediaState          state;
    private OnMusicPlaybackListener listener;
    /**
     * Read once after prepare; progress ticks compare the current position against it to detect
     * the end.
     */
    private int                 duration;
    private ProgressTask        progressTask;
    /**
     * Last position reported to the listener; a tick reports only when the player has moved past
     * it, so seeks and starts reset it.
     */
    private int                 position;
    /**
     * Set by the completion callback and cleared only by a seek that restarts a stopped player;
     * while true, the next progress tick treats playback as finished.
     */
    private boolean             completed;

    /**
     * Uses the folder's absolute path as the playable source: it is stored as the unzip dir and
     * marked complete, so initPlayer passes it to setDataSource.
     */
    CopyMediaPlayer(File folder) {
        long startTime = System.currentTimeMillis();
        downloadInfo = new ModelMusic();
        downloadInfo.setDownloadState(DownloadState.DOWNLOAD_COMPLETE);
        downloadInfo.setUnZipDir(folder.getAbsolutePath());
        downloadInfo.setLyricPath(folder.getAbsolutePath());

        initPlayer();
        long endTime = System.currentTimeMillis();
        if (L.isEnable()) L.i(TAG, "init use time:" + (endTime - startTime) + "ms....");
    }

    CopyMediaPlayer(String musicId) {
        long startTime = System.currentTimeMillis();
        // An empty id leaves downloadInfo null, so initPlayer sets no data source and only logs.
        if (!TextUtils.isEmpty(musicId)) {
            downloadInfo = MusicDaoHelper.getInstance().queryById(musicId);
        }
        initPlayer();
        long endTime = System.currentTimeMillis();
        if (L.isEnable()) L.i(TAG, "init use time:" + (endTime - startTime) + "ms....");
    }

    private void initPlayer() {
        progressTask = new ProgressTask();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override public void onCompletion(MediaPlayer mediaPlayer) {
                if (L.isEnable()) L.i(TAG, "onCompletion.........");
                completed = true;
            }
        });
        // Returning false lets MediaPlayer go on to call the completion listener, which sets
        // completed, so an error ends progress reporting the same way a normal finish does.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                if (L.isEnable()) L.e(TAG, "onError.........what:" + what + ", extra:" + extra);
                QsToast.show("音频损坏(" + what + ", " + extra + ")");
                return false;
            }
        });
        player.setLooping(false);

        if (downloadInfo != null && downloadInfo.getDownloadState() == DownloadState.DOWNLOAD_COMPLETE) {
            try {
                if (L.isEnable()) L.i(TAG, "initMediaPlayer.........path:" + downloadInfo.getUnZipDir());
                player.setDataSource(downloadInfo.getUnZipDir());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (L.isEnable()) L.e(TAG, "initMediaPlayer.........music not exists");
        }
        // prepare runs even when no data source was set; failures are only printed, and state
        // still becomes STATE_INIT with whatever duration the player reports.
        try {
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        duration = player.getDuration();
        state = MediaState.STATE_INIT;
    }

    public void start() {
        if (L.isEnable()) L.i(TAG, "start .......");
        startPlayback(true);
    }

    /**
     * While playing, it seeks and resets the reported position, so a backward jump from 5000 to
     * 2000 is reported again from about 2016 on. While stopped, playback starts only in the
     * seek-complete callback, which also clears completed so a finished track can be replayed; if
     * the position already matches, playback starts at once.
     */
    public void startAt(int position) {
        int currentPosition = player.getCurrentPosition();
        if (player.isPlaying()) {
            if (L.isEnable()) L.i(TAG, "start .......media player is playing");
            if (position != currentPosition) {
                this.position = position;
                player.seekTo(position);
            }
        } else {
            if (L.isEnable()) L.i(TAG, "start .......media player is not playing");
            if (position != currentPosition) {
                // The listener stays registered, so later seeks call startPlayback again; that
                // returns early while state is STATE_PLAYING.
                player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override public void onSeekComplete(MediaPlayer mediaPlayer) {
                        if (L.isEnable()) L.i(TAG, "start .......onSeekComplete");
                        completed = false;
                        startPlayback(true);
                    }
                });
                player.seekTo(position);
            } else {
                startPlayback(true);
            }
        }
    }

    public boolean isPlaying() {
        // Reflects this class's own state rather than MediaPlayer.isPlaying, so it turns false as
        // soon as pause runs.
        return state == MediaState.STATE_PLAYING;
    }

    public void pause() {
        // Also called by ProgressTask at the end of the track while it holds the object lock;
        // clearing running makes that task's loop exit at its next check.
        if (state == MediaState.STATE_PLAYING) {
            if (L.isEnable()) L.i(TAG, "pause .......pre state:" + state);
            state = MediaState.STATE_PAUSE;
            progressTask.running = false;
            if (listener != null) listener.onMediaStop();
            if (player.isPlaying()) player.pause();
        } else {
            if (L.isEnable()) L.i(TAG, "pause .......invalid call, because state:" + state);
        }
    }


    void resume() {
        // Ignored after release. Unlike start, it notifies onMediaResume instead of onMediaStart,
        // by passing false to startPlayback.
        if (state == MediaState.STATE_DESTROY) {
            if (L.isEnable()) L.e(TAG, "resume .......pre state:" + state);
            return;
        }
        if (L.isEnable()) L.i(TAG, "resume .......pre state:" + state);
        if (state != MediaState.STATE_PLAYING && !player.isPlaying()) {
            if (listener != null) listener.onMediaResume();
            startPlayback(false);
        }
    }

    /**
     * 开始播放音频
     */
    private void startPlayback(boolean isStart) {
        // This guard keeps a second start from queuing a second progress task for the same
        // playback.
        if (state == MediaState.STATE_DESTROY || state == MediaState.STATE_PLAYING) {
            if (L.isEnable()) L.i(TAG, "display .......invalid call, because state:" + state);
            return;
        }
        if (L.isEnable()) L.i(TAG, "music~~ <(￣︶￣)> ~~music is started, pre state:" + state);
        state = MediaState.STATE_PLAYING;
        // Baseline for progress reporting: ticks only report positions beyond this one.
        position = player.getCurrentPosition();
        if (isStart && listener != null) listener.onMediaStart();
        // Each start queues a fresh task, marked running before it begins on the worker pool.
        progressTask = new ProgressTask();
        progressTask.running = true;
        QsHelper.getThreadHelper().getWorkThreadPoll().execute(progressTask);
        try {
            if (!player.isPlaying()) player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 该对象完全不用时调用
     */
    @Override public synchronized void release() {
        // Holds the object lock, so a progress tick already running finishes before the player is
        // nulled. Afterwards start, pause and resume return early because state is STATE_DESTROY.
        state = MediaState.STATE_DESTROY;
        progressTask.running = false;
        // Takes the task out of the pool's queue in case it has not started yet.
        QsHelper.getThreadHelper().getWorkThreadPoll().remove(progressTask);
        player.stop();
        player.release();
        player = null;
        progressTask = null;
        // The listener gets one last onMediaStop before it is detached.
        if (listener != null) {
            listener.onMediaStop();
            listener = null;
        }
        if (L.isEnable()) L.i(TAG, "onDestroy ....... pre state:" + state);
    }

    //*******************************internal********************************

    int getDuration() {
        return duration;
    }

    private int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    void setPlaybackListener(OnMusicPlaybackListener listener) {
        this.listener = listener;
    }

    private enum MediaState {STATE_INIT, STATE_PLAYING, STATE_PAUSE, STATE_DESTROY}

    private class ProgressTask implements Runnable {
        boolean running;

        /**
         * Runs on a worker thread at display priority and ticks about 60 times a second while
         * playing.
         */
        @Override public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
            // The conditions are read here without the lock and checked again inside it, because
            // pause or release may run between the two checks.
            while (running && state == MediaState.STATE_PLAYING && listener != null && player != null) {
                synchronized (CopyMediaPlayer.this) {
                    if (!running || state != MediaState.STATE_PLAYING || listener == null || player == null) break;
                    int currentPosition = getCurrentPosition();
                    // The end is detected either when the position reaches the cached duration or
                    // through the completion flag; the final report uses duration, and pause then
                    // stops this loop.
                    if (currentPosition >= duration || completed) {
                        position = duration;
                        listener.onMediaProgress(duration, true);
                        pause();
                    } else if (currentPosition > position) {
                        // Only forward movement is reported, so a position that has not changed
                        // produces no callback.
                        position = currentPosition;
                        listener.onMediaProgress(currentPosition, false);
                    }
                }
                // Sleeping outside the lock lets release and pause on other threads run between
                // ticks.
                SystemClock.sleep(16);
            }
        }
    }

    public interface OnMusicPlaybackListener {
        void onMediaProgress(int position, boolean isCompletion);

        void onMediaResume();

        void onMediaStart();

        void onMediaStop();
    }
}
