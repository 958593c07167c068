/*
 * Starts downloads for models of type T. requestDownload checks the network and the storage
 * permission, runs the subclass's validate, creates the zip's parent folder, saves the model as
 * downloading through the optional DAO, and starts a DownloadTask built by the subclass. Running
 * tasks are kept in taskMap by model id, which blocks a second request for the same id until
 * removeTask is called. Start, progress, completion and failure reach registered DownloadCallbacks
 * through CallbackDispatcher. The thread pool comes from the process-wide ThreadPoolHolder, so its
 * queue is shared by every helper.
 */
package com.prinerex.common.download.base;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.prinerex.R;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.download.callback.DownloadCallback;
import com.prinerex.common.download.executor.ThreadPoolHolder;
import com.prinerex.common.download.model.DownloadState;
import com.garletix.qsbase.common.aspect.Permission;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.utils.permission.PermissionBuilder;
import com.garletix.qsbase.common.utils.permission.PermissionCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public abstract class BaseDownloadHelper<T extends BaseDownloadModel, D> {
    /**
     * A key is present from just before task.start() until removeTask, and its presence is all
     * that isTaskRunning checks.
     */
    private final Map<String, DownloadTask> taskMap = Collections.synchronizedMap(new HashMap<String, DownloadTask>());
    /**
     * Guarded by synchronizing on the list itself in addDownloadCallback, removeDownloadCallback
     * and the dispatcher's snapshot.
     */
    private final List<DownloadCallback> callbacks = new ArrayList<>();
    private BaseDownloadHelper<T, D>.CallbackDispatcher callbackDispatcher;
    private LinkedBlockingQueue<Runnable> taskQueue;
    private OkHttpClient httpClient;

    /**
     * Passed to ThreadPoolHolder.init, which takes the size only if no pool exists yet. If getPool
     * ran first, the pool was built with 5 threads instead.
     */
    private int maxTaskCount = 3;// 控制同时下载的文件数

    protected ThreadPoolExecutor getThreadPool() {
        return ThreadPoolHolder.getInstance().getPool();
    }

    protected BaseDownloadHelper() {
        // 控制同时下载的文件数
        ThreadPoolHolder.getInstance().init(maxTaskCount);
        // The cast holds because CustomThreadPool is built with a LinkedBlockingQueue.
        if (taskQueue == null) taskQueue = (LinkedBlockingQueue<Runnable>) getThreadPool().getQueue();
        if (callbackDispatcher == null) callbackDispatcher = new CallbackDispatcher();
        // Connect, read and write each time out after 30 seconds. getHttpClient exposes this
        // client to the package.
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(30, TimeUnit.SECONDS);
            builder.readTimeout(30, TimeUnit.SECONDS);
            builder.writeTimeout(30, TimeUnit.SECONDS);
            httpClient = builder.build();
        }
    }

    public String getLogTag() {
        // With logging off, every subclass logs under one fixed tag.
        return QsHelper.isLogOpen() ? getClass().getSimpleName() : "BaseDownloadHelper";
    }

    /**
     * it can be used to create dao Object<br/>
     *
     * @return dao Object, may be null
     */
    @Nullable
    protected abstract BaseDownloadDao<T, D> getDownloadDao();

    /**
     * The dao argument is whatever getDownloadDao returned, and it may be null.
     */
    @NonNull
    protected abstract DownloadTask createTask(BaseDownloadHelper<T, D> downloadHelper, BaseDownloadDao<T, D> dao, T model);

    /**
     * subclass should override this method if exist need to do before download  logic
     *
     * @return if it can start download task
     */
    protected boolean validate(T model) {
        return true;
    }

    /**
     * Returns silently when the model's id is already running or there is no current activity. The
     * running check is repeated inside the callback because permission handling finishes later,
     * and a request for the same id may have started in the meantime.
     */
    public void requestDownload(final T model) {
        if (isTaskRunning(model)) return;
        FragmentActivity activity = QsHelper.getScreenHelper().currentActivity();
        if (activity == null) return;
        checkNetwork(activity, new PermissionCallbackListener() {
            @Override
            public void onPermissionCallback() {
                if (isTaskRunning(model)) return;
                L.i(getLogTag(), "requestDownload.... model:" + model.toString());
                boolean can = validate(model);
                L.i(getLogTag(), "requestDownload execute  checkBeforeDownload logic, can download:" + can + ", model:" + model.toString());
                if (can) {
                    // The zip path is read only after validate, which may set it.
                    if (TextUtils.isEmpty(model.getZipPath())) {
                        L.e(getLogTag(), "zip Path is empty..........");
                        return;
                    }
                    // Takes the folder part of the zip path; for example, a path ending in
                    // books/x.zip gives the books folder.
                    final File file = new File(model.getZipPath()).getParentFile();
                    if (!file.exists()) {// 创建目录
                        boolean success = file.mkdirs();
                        // If the folder cannot be created, failure is reported with the model's
                        // current progress, and nothing is saved or started.
                        if (!success) {
                            notifyDownloadFailed(model.getId(), model.getDownloadProgress(), "创建文件夹失败");
                            L.e(getLogTag(), "创建文件夹失败...path=" + file.getPath());
                            return;
                        }
                    }
                    // The state goes to DOWNLOAD_INIT and then to DOWNLOAD_ING in the same call,
                    // with the start notification sent between the two.
                    model.setDownloadState(DownloadState.DOWNLOAD_INIT);

                    notifyDownloadStart(model.getId());
                    // This only logs; the request is still started. The model is not in taskMap
                    // yet, so with maxTaskCount 3 the log appears only when 4 or more other tasks
                    // are registered.
                    if (isTaskFull())
                        L.e(getLogTag(), "download task is full....... current task size=" + getThreadPool().getTaskCount() + ",  max task size:" + getMaxTaskCount());

                    model.setDownloadState(DownloadState.DOWNLOAD_ING);
                    BaseDownloadDao<T, D> dao = getDownloadDao();
                    // With a DAO, the model is stored in the downloading state before the task
                    // starts. Without one, nothing is persisted.
                    if (dao != null) dao.insert(model);
                    notifyDownloading(model.getId(), model.getDownloadProgress());

                    DownloadTask task = createTask(BaseDownloadHelper.this, dao, model);
                    // The task is registered before start(), so a request arriving while it starts
                    // already sees this id as running.
                    taskMap.put(model.getId(), task);
                    task.start();
                }
            }
        });
    }

    private boolean isTaskRunning(T downloadModel) {
        return isTaskRunningById(downloadModel.getId());
    }

    private boolean isTaskRunningById(String modelId) {
        return taskMap.get(modelId) != null;
    }

    /**
     * Drops runnables still waiting in the shared pool queue, including those from other helpers.
     * Running work is not affected, and taskMap entries are left as they are.
     */
    public void clearQueue() {
        taskQueue.clear();
    }

    private int getMaxTaskCount() {
        return maxTaskCount;
    }

    private boolean isTaskFull() {
        return taskMap.size() > maxTaskCount;
    }

    /**
     * A null or empty id is ignored. Once the id is removed, the same model can be requested
     * again.
     */
    void removeTask(String modelId) {
        if (!TextUtils.isEmpty(modelId)) taskMap.remove(modelId);
    }

    public void addDownloadCallback(DownloadCallback callback) {
        // The duplicate check runs outside the lock; only the add itself is synchronized.
        if (callback != null && !callbacks.contains(callback)) {
            L.i(getLogTag(), "addGlobeDownloadObserver......" + callback.getClass().getSimpleName());
            synchronized (callbacks) {
                callbacks.add(callback);
            }
        }
    }

    public void removeDownloadCallback(DownloadCallback callback) {
        L.i(getLogTag(), "removeGlobeDownloadObserver......" + callback.getClass().getSimpleName());
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    void notifyDownloadStart(final String modelId) {
        // On the main thread the dispatcher is called synchronously. Otherwise the call is handed
        // to QsHelper's main-thread executor, with modelId captured as a final value. The other
        // three notify methods follow the same pattern.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            callbackDispatcher.onDownloadStart(modelId);
        } else {
            QsHelper.getThreadHelper().getMainThread().execute(new Runnable() {
                @Override
                public void run() {
                    callbackDispatcher.onDownloadStart(modelId);
                }
            });
        }
    }

    void notifyDownloading(final String modelId, final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            callbackDispatcher.onDownloading(modelId, progress);
        } else {
            QsHelper.getThreadHelper().getMainThread().execute(new Runnable() {
                @Override
                public void run() {
                    callbackDispatcher.onDownloading(modelId, progress);
                }
            });
        }
    }

    void notifyDownloadComplete(final String modelId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            callbackDispatcher.onDownloadComplete(modelId);
        } else {
            QsHelper.getThreadHelper().getMainThread().execute(new Runnable() {
                @Override
                public void run() {
                    callbackDispatcher.onDownloadComplete(modelId);
                }
            });
        }
    }

    /**
     * Protected, unlike the other notify methods, so code outside this package can report failures
     * too.
     */
    protected void notifyDownloadFailed(final String modelId, final int progress, final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            callbackDispatcher.onDownloadFailed(modelId, progress, message);
        } else {
            QsHelper.getThreadHelper().getMainThread().execute(new Runnable() {
                @Override
                public void run() {
                    callbackDispatcher.onDownloadFailed(modelId, progress, message);
                }
            });
        }
    }

    /**
     * Each method iterates over an array snapshot taken under the lock, so a callback can add or
     * remove callbacks during dispatch without disturbing the loop.
     */
    private class CallbackDispatcher implements DownloadCallback {
        @Override
        public void onDownloadStart(String modelId) {
            L.i(getLogTag(), "onDownloadStart......  id=" + modelId);
            Object[] array = getCallbacks();
            if (array != null) for (Object object : array) ((DownloadCallback) object).onDownloadStart(modelId);
        }

        @Override
        public void onDownloading(String modelId, int progress) {
            L.i(getLogTag(), "onDownloading......  id=" + modelId + "  progress:" + progress);
            Object[] array = getCallbacks();
            if (array != null) for (Object object : array) {
                if (object != null) ((DownloadCallback) object).onDownloading(modelId, progress);
            }
        }

        @Override
        public void onDownloadComplete(String modelId) {
            L.i(getLogTag(), "onDownloadComplete......  id=" + modelId);
            Object[] array = getCallbacks();
            if (array != null) for (Object object : array) ((DownloadCallback) object).onDownloadComplete(modelId);
        }

        @Override
        public void onDownloadFailed(String modelId, int lastProgress, String message) {
            L.e(getLogTag(), "onDownloadFailed......  id=" + modelId + "  progress:" + lastProgress + "  message:" + message);
            Object[] array = getCallbacks();
            if (array != null) for (Object object : array) ((DownloadCallback) object).onDownloadFailed(modelId, lastProgress, message);
        }

        /**
         * Returns null rather than an empty array when nothing is registered, which is why every
         * caller checks for null.
         */
        private Object[] getCallbacks() {
            synchronized (callbacks) {
                return callbacks.size() > 0 ? callbacks.toArray() : null;
            }
        }
    }

    /**
     * When no network is available, a dialog is shown and the listener is never called, so that
     * request does nothing more.
     */
    private void checkNetwork(Activity activity, PermissionCallbackListener listener) {
        if (QsHelper.isNetworkAvailable()) {// 检测网络
            checkPermission(activity, listener);
        } else {
            CommonDialog.createBuilder()
                        .setMessage(R.string.network_bad)
                        .setPositiveButton(1, R.string.ok)
                        .show();
        }
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE through QsHelper's permission helper, which controls when
     * the listener passed from requestDownload runs.
     */
    @Permission
    private void checkPermission(Activity activity, PermissionCallbackListener listener) {
        PermissionBuilder builder = new PermissionBuilder().addWantPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setShowCustomDialog(true).setActivity(activity).setListener(listener);
        QsHelper.getPermissionHelper().startRequestPermission(builder);
    }

    OkHttpClient getHttpClient() {
        return httpClient;
    }
}
