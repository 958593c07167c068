/*
 * Plays one looping background track through a single shared MediaPlayer. Callers pick a track by
 * music id or by file path; both resolve a ModelMusic from the database and go through
 * displayMusic. displayMusic resets the player when the track is missing or not fully downloaded,
 * prepares asynchronously when the path changes, and otherwise restarts the loaded track.
 * currentMusicPath, prepared and playWhenPrepared are shared with the onPrepared callback, which
 * starts playback once preparation finishes if a start is still wanted.
 */
package com.prinerex.common.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.prinerex.common.download.MusicDaoHelper;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.download.model.ModelMusic;
import com.prinerex.common.download.model.ModelMusicDao;
import com.garletix.qsbase.common.log.L;

import java.io.IOException;
import java.util.List;

/**
 * @desp 背景音乐播放帮助类
 */

public class MusicPlayerHelper {
    private static volatile MusicPlayerHelper instance;
    private MediaPlayer mediaPlayer;
    /**
     * Path of the loaded source. Null means nothing is loaded, and a different path forces a fresh
     * prepare.
     */
    private String currentMusicPath;

    /**
     * Set when a track is requested and cleared by stop, so a prepare that finishes after stop
     * doesn't start sound.
     */
    private boolean playWhenPrepared;

    /**
     * True once the current source has finished preparing; cleared whenever a new source is set.
     */
    private boolean prepared;

    public MusicPlayerHelper() {
        initPlayer();
    }

    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                L.i("SoundPoolHelper", "onCompletion.........");
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                L.i("SoundPoolHelper", "onPrepared.........");
                prepared = true;
                if (playWhenPrepared) {
                    // Always starts at 0, so a start offset passed along with a newly changed
                    // track is not applied.
                    startPlayback(0);
                }
            }
        });
    }

    /**
     * Uses double-checked locking; the volatile field makes the constructed instance visible to
     * other threads. After release, the next call builds a new player.
     */
    public static MusicPlayerHelper getInstance() {
        if (instance == null) {
            synchronized (MusicPlayerHelper.class) {
                if (instance == null) instance = new MusicPlayerHelper();
            }
        }
        return instance;
    }

    public void displayMusicById(String musicId) {
        // -1 means keep the player's current position instead of seeking.
        displayMusicByIdAt(musicId, -1);
    }

    public void displayMusicByIdAt(String musicId, int startTimeMillis) {
        L.i("SoundPoolHelper", "displayMusicById.....musicId:" + musicId + ", startTimeMillis:" + startTimeMillis);
        ModelMusic music = MusicDaoHelper.getInstance().queryById(musicId);
        displayMusic(music, startTimeMillis);
    }

    public void displayMusicFile(String filePath) {
        L.i("SoundPoolHelper", "displayMusicFile .......filePath:" + filePath);
        if (!TextUtils.isEmpty(filePath)) {
            // Only the first database match is used. A path not found in the database, or an empty
            // path, stops playback by resetting the player.
            List<ModelMusic> list = MusicDaoHelper.getInstance().queryByProperty(ModelMusicDao.Properties.longMusicFilePath, filePath);
            if (list != null && !list.isEmpty()) {
                ModelMusic music = list.get(0);
                L.i("SoundPoolHelper", "displayMusicFile.... musicId:" + music.getMusicId());
                displayMusic(music, -1);
            } else {
                L.e("SoundPoolHelper", "displayMusicFile..... current music file not exists in dataBase, stop playing");
                displayMusic(null, 0);
            }
        } else {
            displayMusic(null, 0);
        }
    }

    private void displayMusic(ModelMusic music, int startTimeMillis) {
        // Missing or not fully downloaded music resets the player and clears the path, so the next
        // valid request prepares from scratch.
        if (music == null || music.getDownloadState() != DownloadState.DOWNLOAD_COMPLETE) {
            L.e("SoundPoolHelper", "displayMusic .......file not exits! so reset media player");
            currentMusicPath = null;
            mediaPlayer.reset();
            return;
        }
        String path = music.getUnZipDir();
        if (!path.equals(currentMusicPath)) {
            //music file changed , reset player and init again
            L.i("SoundPoolHelper", "displayMusic .......play music changed, so reset media player and init again");
            try {
                playWhenPrepared = true;
                prepared = false;
                // reset returns the player to its idle state, so setDataSource is allowed and
                // looping has to be set again. prepared is cleared first so the same-path branch
                // won't call start before onPrepared runs.
                mediaPlayer.reset();
                mediaPlayer.setLooping(true);
                currentMusicPath = path;
                mediaPlayer.setDataSource(currentMusicPath);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                // On failure the path is cleared, so the next call with the same music retries the
                // whole setup.
                currentMusicPath = null;
                e.printStackTrace();
            } catch (Exception e) {
                currentMusicPath = null;
                e.printStackTrace();
            }
        } else {
            //music file not changed , restart playback if music is not playing
            L.i("SoundPoolHelper", "displayMusic .......play music not changed, restart if not playing");
            if (!mediaPlayer.isPlaying()) {
                playWhenPrepared = true;
                // If preparation is still pending, playWhenPrepared lets onPrepared start playback
                // instead.
                if (prepared) startPlayback(startTimeMillis);
            }
        }
    }

    public boolean isPlaying() {
        return !TextUtils.isEmpty(currentMusicPath) && mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pause() {
        L.i("SoundPoolHelper", "pause .......");
        if (mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    public void resume() {
        if (!mediaPlayer.isPlaying()) {
            // Restarts from the position where pause left the player; startPlayback does nothing
            // if no path is loaded.
            startPlayback(mediaPlayer.getCurrentPosition());
        }
    }

    private void startPlayback(int startTimeMillis) {
        if (TextUtils.isEmpty(currentMusicPath)) {
            L.e("SoundPoolHelper", "start ....... old music is not exits");
            return;
        }
        // A negative start, as from displayMusicById, keeps the current position.
        if (startTimeMillis < 0) startTimeMillis = mediaPlayer.getCurrentPosition();
        L.i("SoundPoolHelper", "start ....... startTimeMillis:" + startTimeMillis);
        mediaPlayer.seekTo(startTimeMillis);
        mediaPlayer.start();
    }

    /**
     * 停止播放
     */
    public void stop() {
        L.i("SoundPoolHelper", "stop .......");
        // Clearing the path makes the next display of the same music reset and prepare again,
        // which a stopped MediaPlayer needs before it can start.
        playWhenPrepared = false;
        currentMusicPath = null;
        if (mediaPlayer.isPlaying()) mediaPlayer.stop();
    }

    public int getDuration() {
        // Returns 0 whenever nothing is playing, including while paused.
        if (isPlaying()) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    public void release() {
        L.i("SoundPoolHelper", "release .......");
        currentMusicPath = null;
        // The released player cannot be used again. Clearing the singleton lets getInstance create
        // a fresh helper, but references that callers still hold point at the released one.
        mediaPlayer.release();
        instance = null;
    }
}
