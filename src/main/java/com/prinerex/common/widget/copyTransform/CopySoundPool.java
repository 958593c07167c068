/*
 * Plays short sound effects through one shared SoundPool that allows 20 streams on the music
 * stream. Each Music value lists one or more raw resources, and loadAndPlay loads only the
 * requested index, keeping a SoundPlayTask per index in loadedSounds. A play request for a sample
 * that has not finished loading is queued as a PendingPlay. The load-complete listener marks the
 * matching task loaded, then runs every queued play whose task is now loaded on a worker thread.
 * getInstance builds the singleton lazily, and release tears the pool down and clears the instance
 * so the next getInstance starts fresh.
 */
package com.prinerex.common.widget.copyTransform;

import android.media.AudioManager;
import android.media.SoundPool;

import com.prinerex.R;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 音效播放：load后收到OnLoadCompleteListener回调才调用play，未加载完成的播放请求会先挂起。
 */
public class CopySoundPool {
    /**
     * Created on first getInstance and reset to null by release.
     */
    private static CopySoundPool instance;

    /**
     * One array slot per rawIds entry of the Music; a null slot means that index was never
     * requested for loading.
     */
    private HashMap<Music, SoundPlayTask[]> loadedSounds = new HashMap<>();//已加载的声音
    /**
     * Filled while a sample is still loading and drained by the load-complete listener.
     */
    private ArrayList<PendingPlay> pendingPlays = new ArrayList<>();//待加载完毕后要执行的play
    private SoundPool soundPool;

    private CopySoundPool() {
        // Up to 20 simultaneous streams; the last argument is the sample-rate-conversion quality.
        soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (L.isEnable())
                    L.i("CopySoundPool", "onLoadComplete.....sampleId:" + sampleId + ", status:" + status);
                // A status of 0 means the load succeeded; any other status leaves the task
                // unloaded, and its queued plays stay in the list.
                if (status == 0) {
                    // Sample IDs are looked up across every group, stopping at the first match
                    // inside a group.
                    for (Music music : loadedSounds.keySet()) {
                        SoundPlayTask[] group = loadedSounds.get(music);
                        if (group == null) continue;
                        for (SoundPlayTask task : group) {
                            if (task != null && task.soundId == sampleId) {
                                task.loaded = true;
                                break;
                            }
                        }
                    }

                    //加载完成后自动播放等待中的音效
                    if (pendingPlays != null && pendingPlays.size() > 0) {
                        // The loop runs over a copy because matching entries are removed from
                        // pendingPlays as it goes.
                        for (PendingPlay pending : new ArrayList<>(pendingPlays)) {
                            SoundPlayTask[] group = loadedSounds.get(pending.music);
                            // Entries that can no longer be resolved to a task are dropped instead
                            // of staying queued forever.
                            if (group == null || pending.index <= -1 || pending.index >= group.length) {
                                pendingPlays.remove(pending);
                                continue;
                            }
                            SoundPlayTask task = group[pending.index];
                            // Entries whose sample is still loading stay queued; with two sounds
                            // loading, the first callback plays only the one that finished.
                            if (task != null && task.loaded) {
                                if (L.isEnable())
                                    L.i("CopySoundPool", "onLoadComplete....auto display, sampleId:" + sampleId);
                                // The task reads soundPool when it runs, so a release in between
                                // turns the play into a no-op.
                                QsHelper.executeInWorkThread(task);
                                pendingPlays.remove(pending);
                            }
                        }
                    }
                }
            }
        });
    }

    public static CopySoundPool getInstance() {
        if (instance == null) instance = new CopySoundPool();
        return instance;
    }

    /**
     * 预加载部分音效
     */
    void preloadChallengeSounds() {
        // playNow is false, so index 0 of each sound is only loaded and a later play can start
        // without waiting.
        loadAndPlay(Music.CHALLENGE_WHEN_WRITE, 0, false);
        loadAndPlay(Music.CHALLENGE_TRIGGER_KEY_POINT, 0, false);
    }

    /**
     * 播放音效
     */
    public void play(Music music) {
        loadAndPlay(music, 0, true);
    }

    /**
     * 播放指定索引的音效
     */
    public void playAt(Music music, int index) {
        loadAndPlay(music, index, true);
    }

    /**
     * 加载，playNow为true时加载完毕后播放
     */
    private void loadAndPlay(Music music, int index, boolean playNow) {
        // A negative index is ignored, and an index past the end is clamped to the last entry, so
        // playAt(music, 3) on a one-entry sound plays index 0.
        if (music == null || music.rawIds == null || index < 0) return;
        if (index > music.rawIds.length - 1) index = music.rawIds.length - 1;
        int rawId = music.rawIds[index];
        // A resource ID of 0 stands for no sound and is never loaded.
        if (rawId == 0) return;

        SoundPlayTask[] group = loadedSounds.get(music);
        if (group == null) {
            if (L.isEnable()) L.i("CopySoundPool", "loadInner.... load group:" + music + " first");
            // The first request for a Music creates the whole slot array but loads only the
            // requested index.
            group = new SoundPlayTask[music.rawIds.length];
            loadedSounds.put(music, group);
            // load is asynchronous and returns the sample ID at once; playback must wait for
            // onLoadComplete with that ID.
            int soundId = soundPool.load(QsHelper.getApplication(), rawId, 1);
            group[index] = new SoundPlayTask(soundId, music.volume);
            if (playNow) pendingPlays.add(new PendingPlay(music, index));
        } else {
            SoundPlayTask task = group[index];
            if (task == null) {
                if (L.isEnable())
                    L.i("CopySoundPool", "loadInner.... load " + music + ", index:" + index + " first");
                int soundId = soundPool.load(QsHelper.getApplication(), rawId, 1);
                group[index] = new SoundPlayTask(soundId, music.volume);
                if (playNow) pendingPlays.add(new PendingPlay(music, index));
            } else if (!task.loaded) {
                if (L.isEnable())
                    L.i("CopySoundPool", "loadInner.... loading " + music + ", index:" + index + ", not receive complete");
                if (playNow) pendingPlays.add(new PendingPlay(music, index));
            } else if (playNow) {
                QsHelper.executeInWorkThread(task);
            }
        }
    }


    public void pause() {
        // autoPause pauses every active stream of this pool, and autoResume resumes them.
        if (soundPool != null) soundPool.autoPause();
    }

    public void resume() {
        if (soundPool != null) soundPool.autoResume();
    }

    /**
     * After release, queued SoundPlayTasks see a null pool and play nothing.
     */
    public void release() {
        if (soundPool != null) {
            soundPool.autoPause();
            soundPool.release();
            soundPool = null;
            if (loadedSounds != null) {
                loadedSounds.clear();
                loadedSounds = null;
            }
            instance = null;
        }
    }


    /**
     * Plays one loaded sample at the Music's volume.
     */
    private class SoundPlayTask implements Runnable {     //用来播放已加载音效的runnable
        private final int soundId;
        private final float volume;
        private boolean loaded;

        SoundPlayTask(int soundId, float volume) {
            this.soundId = soundId;
            this.volume = volume;
        }

        @Override
        public void run() {
            // The field is read once into a local, so the null check and the play call act on the
            // same pool.
            SoundPool pool = soundPool;
            // Same volume on left and right, priority 1, no looping (0) and normal rate (1.0).
            if (pool != null) pool.play(soundId, volume, volume, 1, 0, 1.0f);
        }
    }

    /**
     * A request to play one Music index once its sample reports loaded.
     */
    private class PendingPlay {//用来pending等待的play
        Music music;
        int     index;

        PendingPlay(Music music, int index) {
            this.music = music;
            this.index = index;
        }
    }


    /**
     * volume is passed to both channels, and rawIds holds one raw resource per index usable with
     * playAt.
     */
    public enum Music {
        CHALLENGE_FAILED(0),
        CHALLENGE_WHEN_WRITE(0.4f, R.raw.challenge_when_write),
        CHALLENGE_TRIGGER_KEY_POINT(R.raw.challenge_key_point),
        CHALLENGE_INK_PLATE_OPEN(R.raw.challenge_ink_plate_open),
        CHALLENGE_INK_PLATE_ROTATE(R.raw.challenge_ink_plate_rotate),
        CHALLENGE_ON_BLOOD_ADDED(R.raw.challenge_on_blood_added),
        ACHIEVEMENT_LEVEL_UP(0.7f, R.raw.sound_user_level_up),
        ACHIEVEMENT_RECEIVE_MEDAL(0.7f, R.raw.sound_receive_medal),
        ACHIEVEMENT_RECEIVE_COIN(0.7f, R.raw.sound_get_gold_coin);
        private final float volume;
        private final int[] rawIds;

        /**
         * Sounds declared without a volume play at full volume 1.
         */
        Music(int... rawIds) {
            this(1f, rawIds);
        }

        Music(float volume, int... rawIds) {
            this.volume = volume;
            this.rawIds = rawIds;
        }
    }
}
