/*
 * Tracks game data loads by id and passes their progress, success and failure to registered
 * GameLoaderCallback listeners on the main thread. load starts at most one BookLoaderTask per id
 * on the worker pool and records it in loadingTasks. A repeat request for an id that is already
 * loading only reports that task's current progress. notifySuccess and notifyFailed remove the id,
 * so a later load starts fresh. All state sits in a lazily created singleton reached through
 * static methods.
 */
package com.prinerex.common.gameLoader;

import android.text.TextUtils;

import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.function.writing.model.CopyData;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class GameLaunchTracker {

    /**
     * Ids currently loading, mapped to their task; every access synchronizes on this map.
     */
    private final HashMap<String, BookLoaderTask> loadingTasks = new HashMap<>();
    /**
     * Registered listeners, kept free of duplicates; every access synchronizes on this list.
     */
    private final ArrayList<GameLoaderCallback> callbacks = new ArrayList<>();
    private static GameLaunchTracker instance;

    private GameLaunchTracker() {
    }

    private static GameLaunchTracker getInstance() {
        if (instance == null) {
            synchronized (GameLaunchTracker.class) {
                if (instance == null) {
                    instance = new GameLaunchTracker();
                }
            }
        }
        return instance;
    }

    public static void addCallback(GameLoaderCallback callback) {
        if (callback != null) {
            synchronized (getInstance().callbacks) {
                if (!getInstance().callbacks.contains(callback)) {
                    getInstance().callbacks.add(callback);
                }
            }
        }
    }

    public static void removeCallback(GameLoaderCallback callback) {
        // Checks instance directly instead of calling getInstance, so a removal that happens
        // before anything was registered does not create the singleton.
        if (instance != null && callback != null) {
            synchronized (instance.callbacks) {
                instance.callbacks.remove(callback);
            }
        }
    }

    public static void load(final String id, GameType type) {
        // Public loads always pass cache as false.
        loadInternal(id, type, false);
    }

    private static void loadInternal(final String id, GameType type, boolean cache) {
        // A null or empty id is reported as a failure. notifyFailed does nothing while the
        // singleton has not been created yet.
        if (TextUtils.isEmpty(id)) {
            notifyFailed(id, "id should not be empty!");
        } else {
            //如果数据此时正在被请求，直接返回对应的进度
            synchronized (getInstance().loadingTasks) {
                // The lookup, the insert and the pool submission run under one lock, so two loads
                // of the same id cannot both create a task.
                BookLoaderTask loaderTask = getInstance().loadingTasks.get(id);
                if (loaderTask != null) {
                    notifyProgress(id, loaderTask.getProgress());
                    return;
                }
                loaderTask = new BookLoaderTask(id, type, cache);
                getInstance().loadingTasks.put(id, loaderTask);
                QsHelper.getThreadHelper().getWorkThreadPoll().execute(loaderTask);
            }
        }
    }

    static void notifyProgress(final String id, final int progress) {
        if (instance != null) {
            runOnMainThread(new Runnable() {
                @Override public void run() {
                    // Iterates the live list under its lock. This holds only as long as onProgress
                    // implementations do not add or remove callbacks.
                    synchronized (getInstance().callbacks) {
                        for (GameLoaderCallback cb : getInstance().callbacks) {
                            cb.onProgress(id, progress);
                        }
                    }
                }
            });
        }
    }

    static void notifySuccess(final String id, final CopyData copyData, final CopyTransformData transformData) {
        if (instance != null) {
            // The id leaves loadingTasks before listeners run, so a listener that calls load again
            // for this id starts a new task instead of receiving old progress.
            synchronized (instance.loadingTasks) {
                instance.loadingTasks.remove(id);
            }
            runOnMainThread(new Runnable() {
                @Override public void run() {
                    // Works on a snapshot because listeners such as GameLoaderDialog call
                    // removeCallback from onSuccess and onFailed. Iterating the live list while
                    // they do so would throw ConcurrentModificationException.
                    Object[] objects = copyCallbacks();
                    if (objects != null) {
                        for (Object object : objects) {
                            ((GameLoaderCallback) object).onSuccess(id, copyData, transformData);
                        }
                    }
                }
            });
        }
    }

    static void notifyFailed(final String id, final String msg) {
        if (instance != null) {
            synchronized (instance.loadingTasks) {
                instance.loadingTasks.remove(id);
            }
            runOnMainThread(new Runnable() {
                @Override public void run() {
                    Object[] objects = copyCallbacks();
                    if (objects != null) {
                        for (Object object : objects) {
                            ((GameLoaderCallback) object).onFailed(id, msg);
                        }
                    }
                }
            });
        }
    }

    private static Object[] copyCallbacks() {
        synchronized (getInstance().callbacks) {
            // Returns null instead of an empty array when nobody is registered; both callers check
            // for null.
            return getInstance().callbacks.size() > 0 ? getInstance().callbacks.toArray() : null;
        }
    }

    private static void runOnMainThread(Runnable runnable) {
        QsHelper.getThreadHelper().getMainThread().execute(runnable);
    }

}
