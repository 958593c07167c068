/*
 * Process-wide singleton that runs at most one DownloadTask per URL key on the worker thread pool
 * and relays task events to registered callbacks. startDownload and removeTask lock the same
 * monitor, so checking and updating the task map cannot interleave. Tasks call the package-private
 * notify methods from worker threads, and each notify method posts the callback loop to the main
 * thread.
 */
package com.prinerex.common.download.simple;

import android.net.Uri;
import android.text.TextUtils;

import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SimpleDownloadManager {
    private static  SimpleDownloadManager instance = new SimpleDownloadManager();

    /**
     * Holds running tasks keyed by toTaskKey. An entry is added by startDownload and removed by
     * the task itself when its run ends.
     */
    private HashMap<String, DownloadTask> taskMap = new HashMap<>();
    /**
     * Iterated on the main thread by every notify method.
     */
    private ArrayList<SimpleDownloadCallback> callbacks = new ArrayList<>();

    public static  SimpleDownloadManager getInstance() {
        return instance;
    }

    public void addCallback(SimpleDownloadCallback callback) {
        // Null and already-registered callbacks are ignored, so each listener receives every event
        // at most once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(SimpleDownloadCallback callback) {
        if (callback != null) {
            callbacks.remove(callback);
        }
    }

    public synchronized void startDownload(String id, String url, String filePath) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(filePath)) {
            String taskKey = toTaskKey(url);
            DownloadTask task = taskMap.get(taskKey);
            // A second request for a key that is already downloading is dropped, without any
            // callback, even when its id or file path differs.
            if (task != null) {
                L.e("OpenClassDownloadHelper", "current file is downloading.... url:" + url);
                return;
            }
            task = new DownloadTask(id, url, filePath);
            taskMap.put(taskKey, task);
            // The task goes into the map before it is executed, so a duplicate request arriving
            // while it runs is rejected.
            QsHelper.getThreadHelper().getWorkThreadPoll().execute(task);
        } else {
            L.e("OpenClassDownloadHelper", "url and filePath should not be null....");
        }
    }

    synchronized void removeTask(String url) {
        taskMap.remove(toTaskKey(url));
    }

    /**
     * The key keeps only the scheme, host and path, so two URLs that differ only in their query or
     * fragment share one key and one running task.
     */
    private String toTaskKey(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        return scheme + "://" + host + "/" + path;
    }

    void notifyDownloadStarted(final String id, final String url) {
        // id and url are captured as finals so the posted runnable can read them later on the main
        // thread.
        QsHelper.getThreadHelper().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                for (SimpleDownloadCallback callback : callbacks) {
                    callback.onDownloadStarted(id, url);
                }
            }
        });
    }

    void notifyDownloading(final String id, final String url, final int percent) {
        QsHelper.getThreadHelper().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                for (SimpleDownloadCallback callback : callbacks) {
                    callback.onDownloading(id, url, percent);
                }
            }
        });
    }

    void notifyDownloadComplete(final String id, final String url, final String localPath) {
        QsHelper.getThreadHelper().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                for (SimpleDownloadCallback callback : callbacks) {
                    callback.onDownloadComplete(id, url, localPath);
                }
            }
        });
    }

    void notifyDownloadFailed(final String id, final String url, final String message) {
        QsHelper.getThreadHelper().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                for (SimpleDownloadCallback callback : callbacks) {
                    callback.onDownloadFailed(id, url, message);
                }
            }
        });
    }
}
