/*
 * Keeps one process-wide MediaPlayer that plays one voice clip at a time, downloading the file
 * through SimpleDownloadManager first when it is missing. start() sets currentUrl, reports a start
 * and starts ProgressPoller, then either plays the file or waits for downloadCallback to play it
 * once the download finishes. state is 1 after a start report and 0 after a stop report, and it
 * gates whether a finished download is played. Registered VoiceDisplayListeners receive start,
 * stop and downloaded events, plus a playing event every 200 ms from a pooled thread.
 */
package com.prinerex.openclass.widget;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;

import com.prinerex.common.download.simple.SimpleDownloadCallback;
import com.prinerex.common.download.simple.SimpleDownloadManager;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;
import java.util.ArrayList;

public class VoicePlayerManager {
    private String logTag = "OpenClassVoicePlayer";
    private static VoicePlayerManager instance;
    private MediaPlayer mediaPlayer;
    private String currentUrl;
    private SimpleDownloadCallback downloadCallback;
    private ProgressPoller progressPoller;
    /**
     * 1 means a clip was started (playing or still downloading); 0 means stopped.
     */
    private int state;
    private final ArrayList<VoiceDisplayListener> listeners = new ArrayList<>();

    private VoicePlayerManager() {
        initPlayer();
        progressPoller = new ProgressPoller();

        // Registered once for the singleton's lifetime, it sees every download and filters by
        // currentUrl.
        downloadCallback = new SimpleDownloadCallback() {
            @Override
            public void onDownloadComplete(String id, String url, String filePath) {
                L.i(logTag, "onDownloadComplete....id:" + id + ", filePath:" + filePath + ", url:" + url);
                // Sent for any URL, so every matching bubble can clear its unread dot even if
                // playback has moved on.
                callbackDownloaded(url);
                // A download that finishes after a stop or a switch to another clip is kept on
                // disk but not played.
                if (state == 1 && url.equals(currentUrl) && !TextUtils.isEmpty(filePath)) {
                    playFile(new File(filePath));
                }
            }

            @Override
            public void onDownloading(String id, String url, int rate) {

            }

            @Override
            public void onDownloadFailed(String id, String url, String failedMsg) {
                L.e(logTag, "onDownloadFailed...... message:" + failedMsg);
                if (url.equals(currentUrl)) {
                    progressPoller.stop();
                    callbackStopped(url);
                    QsToast.show("音频下载失败");
                }
            }

            @Override
            public void onDownloadStarted(String id, String url) {

            }
        };
        SimpleDownloadManager.getInstance().addCallback(downloadCallback);
    }

    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                L.i(logTag, "onCompletion.........");
                progressPoller.stop();
                // Completion ends polling and then reports the current URL as stopped.
                callbackStopped(currentUrl);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                L.e(logTag, "onError....... what:" + what + ", extra:" + extra);
                callbackStopped(currentUrl);
                // Returning false makes MediaPlayer also invoke the completion listener, which
                // stops the poller and reports a stop again.
                return false;
            }
        });
        mediaPlayer.setLooping(false);
    }

    /**
     * The instance is created lazily on first use.
     */
    public static VoicePlayerManager getInstance() {
        if (instance == null) {
            synchronized (VoicePlayerManager.class) {
                if (instance == null) {
                    instance = new VoicePlayerManager();
                }
            }
        }
        return instance;
    }

    public void start(String mId, String mUrl, String path) {
        L.i(logTag, "start....id:" + mId + ", path:" + path + ", url:" + mUrl);
        // The path is not checked here; an empty path simply leads to a file that does not exist
        // and a download.
        if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mId)) return;

        // A repeat start for the active URL is ignored; any other URL first stops the current
        // clip, which sends a stop event to listeners.
        if (mediaPlayer.isPlaying() || state == 1) {           // 当前音频正在播放
            if (mUrl.equals(currentUrl)) {       // 同一个音频，返回，不做任何操作
                return;
            }
            stop();         // 停止播放
        }

        // Set before playing or downloading so that download and player callbacks can be matched
        // to this clip.
        currentUrl = mUrl;
        File file = new File(path);
        if (file.exists()) {
            L.i(logTag, "start....voice file is exist");
            // 开始播放
            callbackStarted(mUrl);
            // Polling also starts on the download path, so listeners receive playing events while
            // the file is still downloading.
            progressPoller.start();
            playFile(file);
        } else {
            L.i(logTag, "start....voice file not exist, so start download it!");
            // 开始下载
            callbackStarted(mUrl);
            progressPoller.start();
            // The outcome arrives later in downloadCallback, which plays the file or reports the
            // failure.
            downloadVoiceFile(mId, mUrl, file);
        }
    }

    private void playFile(File file) {
        if (file == null || !file.exists()) {
            L.e(logTag, "displayVoice.......file is not exist or null");
            return;
        }
        try {
            // reset() allows setDataSource from any prior state. prepare() blocks the calling
            // thread, and failures stop polling and report the URL as stopped.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(file.getPath());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            progressPoller.stop();
            callbackStopped(currentUrl);
        }
    }

    private void downloadVoiceFile(String mId, String mUrl, File targetFile) {
        L.i(logTag, "downloadVoiceFile....id:" + mId + ", targetFile:" + targetFile.getPath() + ", url:" + mUrl);
        // The result of mkdirs is only logged; the download is started either way.
        if (!targetFile.getParentFile().exists()) {
            boolean isSuccess = targetFile.getParentFile().mkdirs();
            L.i(logTag, "downloadVoiceFile....make dirs, success:" + isSuccess + ", path:" + targetFile.getParentFile().getPath());
        }
        SimpleDownloadManager.getInstance().startDownload(mId, mUrl, targetFile.getPath());
    }

    public void stop() {
        // The player is reset only if it is playing, but polling always ends and state drops to 0,
        // which also cancels playback of a pending download.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        progressPoller.stop();
        callbackStopped(currentUrl);
    }


    void addListener(VoiceDisplayListener listener) {
        synchronized (listeners) {
            // Null and duplicate listeners are ignored.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    void removeListener(VoiceDisplayListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private void callbackStarted(String url) {
        L.i(logTag, "callbackStarted....... size:" + listeners.size());
        // state is set before listeners run, so a listener that reacts by calling start() sees the
        // new state.
        state = 1;
        synchronized (listeners) {
            for (VoiceDisplayListener listener : listeners) {
                listener.onStart(url);
            }
        }
    }

    private void callbackStopped(String url) {
        L.i(logTag, "callbackStop....... size:" + listeners.size());
        state = 0;
        synchronized (listeners) {
            for (VoiceDisplayListener listener : listeners) {
                listener.onStop(url);
            }
        }
    }

    private void callbackPlaying(String url) {
        synchronized (listeners) {
            for (VoiceDisplayListener listener : listeners) {
                listener.onPlaying(url);
            }
        }
    }

    private void callbackDownloaded(String url) {
        synchronized (listeners) {
            for (VoiceDisplayListener listener : listeners) {
                listener.onDownloaded(url);
            }
        }
    }

    /**
     * Loops on a pooled thread while polling is true; stop() only clears the flag, so the loop can
     * run up to one more 200 ms sleep before it exits.
     */
    private class ProgressPoller implements Runnable {
        private boolean polling;

        @Override
        public void run() {
            while (polling) {
                callbackPlaying(currentUrl);
                SystemClock.sleep(200);
            }
        }

        public void start() {
            if (!polling) {
                polling = true;
                QsHelper.getThreadHelper().getSingleThreadPoll().execute(this);
            }
        }

        private void stop() {
            polling = false;
        }
    }
}
