/*
 * Downloads one model's file in parallel byte ranges over OkHttp, stores the parts beside the
 * model's zip path, joins them into that path and hands the result to the subclass's unzipFile.
 * start() runs beforeDownload on a worker thread; requestDownload then sends one request only to
 * learn the content length, splits that length into 1 to 5 ranges and enqueues a range request for
 * each. handlePartResponse writes each part to its own temp file and updates the byte count, the
 * finished-part count and the partFiles slots under the task's lock; the part that completes the
 * set runs checkCompletion, which merges, unzips and reports success. Every failure goes through
 * fail, whose finished flag lets only the first one save DOWNLOAD_ERROR and notify the manager,
 * and also silences later progress and completion checks. The model is saved through the dao at
 * each state change and on progress changes, and the manager is told of start, progress,
 * completion and failure.
 */
package com.prinerex.common.download.base;

import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.utils.UrlConfig;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Subclasses must supply unzipFile and may override beforeDownload and getUnzipProgress; every
 * counter below belongs to the download of the single model passed to the constructor.
 */
public abstract class DownloadTask<T extends BaseDownloadModel, D> {
    private final   BaseDownloadHelper<T, D> manager;
    private final   BaseDownloadDao<T, D>    dao;
    private final   T                        model;
    /**
     * Last weighted progress sent to the manager, compared in updateProgress so the manager hears
     * of each integer change only once.
     */
    private         int                      progress;
    /**
     * Bytes written so far, summed over all parts and changed only inside synchronized(this);
     * calculateProgress divides it by the total size.
     */
    private         long                     downloadedBytes;
    /**
     * One slot per byte range, filled when that part finishes; mergeParts reads the slots in index
     * order, so the zip gets the ranges in file order.
     */
    private         File[]                   partFiles;
    /**
     * Count of parts written in full; checkCompletion starts the merge when it equals
     * partFiles.length.
     */
    private         int                      completedParts;
    /**
     * Set only by fail; once true, later failures, progress updates, the start notice and
     * completion checks do nothing.
     */
    private         boolean                  finished;
    /**
     * Reference point for getElapsedTime in the log lines.
     */
    private         long                     startTime;

    /**
     * dao may be null, in which case saveModel persists nothing and the task still runs.
     */
    public DownloadTask(BaseDownloadHelper<T, D> manager, BaseDownloadDao<T, D> dao, T model) {
        this.manager = manager;
        this.dao = dao;
        this.model = model;
    }


    /**
     * beforeDownload runs on a worker thread, and returning false fails the task before any
     * request is made.
     */
    void start() {
        // The clock starts before the job is queued, so elapsed times in the logs include any wait
        // for a free worker thread.
        startTime = System.currentTimeMillis();
        QsHelper.getThreadHelper().getWorkThreadPoll().execute(new Runnable() {
            @Override
            public void run() {
                if (!beforeDownload()) {
                    fail("return false when execute 'beforeDownload(model)' method, id:" + model.getId());
                    return;
                }
                // Persists whatever beforeDownload changed on the model before any network call is
                // made.
                saveModel();
                requestDownload();
            }
        });
    }

    private void requestDownload() {
        try {
            notifyStart();
            model.setDownloadState(DownloadState.DOWNLOAD_ING);
            saveModel();

            L.i(getTag(), ".............download start............id:" + model.getId() + ", time gone:" + getElapsedTime());

            // This first request carries no Range header; only its Content-Length is used, and the
            // body is never read.
            Request request = new Request.Builder().url(model.getDownloadUrl()).addHeader("Referer", UrlConfig.getImageHost(false)).build();
            manager.getHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    fail(e.getMessage());
                    e.printStackTrace();
                }

                @Override public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        L.i(getTag(), "onResponse, id:" + model.getId() + ", time gone:" + getElapsedTime());
                        ResponseBody body = response.body();
                        if (body != null) {
                            long contentLength = body.contentLength();
                            // The response is closed as soon as the length is known, so the bytes
                            // of this first request are thrown away and each part is fetched again
                            // below.
                            closeQuietly(response);
                            // OkHttp reports -1 when the length is unknown, so both an unknown and
                            // an empty length fail the task here.
                            if (contentLength <= 0) {
                                fail("content length is 0");
                                return;
                            }
                            model.setTotalZipSize(contentLength);
                            saveModel();

                            //将文件大小分成n份
                            int length = Math.round(contentLength / (1024 * 1024 * 1f));
                            if (length < 1) length = 1;
                            else if (length > 5) length = 5;
                            partFiles = new File[length];
                            long startPoint, endPoint;
                            // Integer division; the last range ends at contentLength and so takes
                            // the bytes the division left over. With 3,000,001 bytes and 3 parts,
                            // sectionSize is 1,000,000 and the ranges are 0-999999,
                            // 1000000-1999999 and 2000000-3000001.
                            long sectionSize = contentLength / length;
                            for (int i = 0; i < length; i++) {
                                startPoint = sectionSize * i;
                                endPoint = (i == length - 1) ? contentLength : (startPoint + sectionSize - 1);
                                // startPart only enqueues, so the parts download at the same time
                                // on OkHttp's callback threads and may finish in any order.
                                startPart(i, startPoint, endPoint);
                            }
                        } else {
                            fail(response.message());
                        }
                    } else {
                        closeQuietly(response);
                        fail(response.message());
                    }
                }
            });
        } catch (Exception e) {
            // Catches errors thrown while building or enqueuing the request, for example from an
            // unusable download URL.
            fail(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Asks for one inclusive byte range; the response is handed to handlePartResponse, which also
     * closes it.
     */
    private void startPart(final int index, final long start, final long end) {
        L.i(getTag(), "startStep, id:" + model.getId() + ", index:" + index + ", range[" + start + "-" + end + "]");
        Request request = new Request.Builder().url(model.getDownloadUrl())
                .addHeader("Referer", UrlConfig.getImageHost(false))
                .addHeader("RANGE", "bytes=" + start + "-" + end)
                .build();
        manager.getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e.getMessage());
                e.printStackTrace();
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                L.i(getTag(), "part onResponse, id:" + model.getId() + ", index:" + index + ", time gone:" + getElapsedTime());
                handlePartResponse(index, response);
            }
        });
    }

    /**
     * Runs on an OkHttp callback thread, so several calls can run at once; the file writes run
     * outside the lock and only the shared counters are changed inside it.
     */
    private void handlePartResponse(final int index, final Response response) {
        RandomAccessFile currentPartAcc = null;
        try {
            // Any success status is accepted. If the server ignores the range and sends the whole
            // file for each of 3 parts, the summed lengths come to three times the total, and
            // checkCompletion fails the task.
            if (!response.isSuccessful()) {
                fail(response.message());
                return;
            }

            //实际地一份文件大小的 response body
            ResponseBody body = response.body();
            if (body == null) {
                fail("response body is null or content length is 0, id:" + model.getId() + ", index:" + index);
                return;
            }
            // This reported length, not the number of bytes actually read, is what gets added to
            // tempZipSize below.
            long contentLength = body.contentLength();
            if (contentLength < 1) {
                fail("content length is 0, id:" + model.getId() + ", index:" + index);
                return;
            }
            // Part files live in the zip path's parent directory, which is created first if it is
            // missing.
            File dir = new File(model.getZipPath()).getParentFile();
            if (!dir.exists() && !dir.mkdirs()) {
                fail("创建文件夹失败");
                return;
            }
            File currentPartFile = new File(dir, "temp-" + index);
            // Mode "rwd" makes each write of file content go to the storage device synchronously.
            currentPartAcc = new RandomAccessFile(currentPartFile, "rwd");//随机读写文件
            // Truncating drops anything a previous run left in this temp file, so the file pointer
            // is 0 and the part is always written from the start.
            currentPartAcc.setLength(0);
            long nowRandomAccess = currentPartAcc.getFilePointer();
            if (L.isEnable()) L.i(getTag(), "parseResp, id:" + model.getId() + ", index:" + index + ", filePoint:" + nowRandomAccess + ", partLength:"
                    + contentLength + "/" + model.getTotalZipSize());

            currentPartAcc.seek(nowRandomAccess);
            int len;
            byte[] buffer = new byte[100 * 1024];//100KB
            InputStream inputStream = body.byteStream();//逐步读取字节流
            // Each chunk of up to 100 KB is written first; only then is its size added to the
            // shared byte count under the lock, and progress from every part goes into one figure.
            while ((len = inputStream.read(buffer)) != -1) {
                currentPartAcc.write(buffer, 0, len);
                synchronized (this) {
                    downloadedBytes += len;
                    updateProgress(true);
                }
            }
            // The count, the size and the slot change together under the lock, so only the thread
            // that finishes the last part sees the full count; the merge and unzip then run on
            // that thread while it still holds the lock.
            synchronized (this) {
                completedParts++;
                model.setTempZipSize(model.getTempZipSize() + contentLength);
                partFiles[index] = currentPartFile;
                L.i(getTag(), "part stream write complete, id:" + model.getId() + ", index:" + index + ", time gone:" + getElapsedTime());
                checkCompletion();
            }
        } catch (Exception e) {
            fail(e.getMessage());
            e.printStackTrace();
        } finally {
            closeQuietly(response);
            closeQuietly(currentPartAcc);
        }
    }

    /**
     * Log tag is the simple name of the runtime subclass.
     */
    protected String getTag() {
        return getClass().getSimpleName();
    }

    protected T getModel() {
        return model;
    }

    /**
     * Errors from close are printed and not passed on, so cleanup cannot hide an earlier error or
     * stop the steps that follow.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通知外部调用接口更新数据
     */
    private void saveModel() {
        if (dao != null) dao.update(model);
    }

    /**
     * Skipped once the task has failed, so a task that failed in beforeDownload never reports a
     * start.
     */
    private void notifyStart() {
        if (!finished) {
            manager.notifyDownloadStart(model.getId());
        }
    }

    /**
     * 更新进度
     */
    protected void updateProgress(boolean save) {
        if (!finished) {
            // Weighted progress is 70% of the byte percentage plus 30% of getUnzipProgress. With the
            // default of 100, half the bytes gives 35 + 30 = 65, so progress starts at 30 and
            // reaches 100.
            int p = (int) (calculateProgress() * 0.7f + getUnzipProgress() * 0.3f);
            // The model is saved and the manager told only when the integer value changes.
            if (progress != p) {
                progress = p;
                // save decides whether the model is also saved. The manager is always told.
                if (save) saveModel();
                manager.notifyDownloading(model.getId(), p);
            }
        }
    }

    /**
     * 检查下载任务是否全部完成
     */
    private void checkCompletion() {
        // Runs after every finished part; it does nothing until every slot in partFiles is filled.
        if (!finished) {
            if (completedParts == partFiles.length) {
                // Compares the sum of the lengths the parts reported with the length from the
                // first request.
                if (model.getTempZipSize() == model.getTotalZipSize()) {
                    model.setDownloadState(DownloadState.DOWNLOAD_COMPLETE);
                    // The parts are merged into zipPath before unzipFile sees the model.
                    mergeParts();
                    // mergeParts reports its own errors through fail, which sets finished;
                    // returning here keeps unzipFile from reading a partial zip.
                    if (finished) return;

                    boolean result = false;
                    try {
                        // If unzipFile throws, fail marks the task first, result stays false, and
                        // the fail call in the else branch below then does nothing.
                        result = unzipFile(model);
                    } catch (Exception e) {
                        fail(e.getMessage());
                        e.printStackTrace();
                    }
                    if (result) {
                        // Saves the DOWNLOAD_COMPLETE state set above together with any model
                        // changes unzipFile made.
                        saveModel();

                        // The task leaves the manager before completion is announced; finished
                        // stays false on this success path.
                        manager.removeTask(model.getId());
                        manager.notifyDownloadComplete(model.getId());
                        if (L.isEnable()) L.i(getTag(), "................download complete.................id:" + model
                                .getId() + ", total time gone:" + getElapsedTime());
                    } else {
                        fail("执行'onDownloadComplete(model)'方法时返回值为false，false表示该方法执行失败");
                    }
                } else {
                    fail("下载完成后检测到文件大小和contentLength不一致:" + model.getTempZipSize() + "/" + model
                            .getTotalZipSize());
                }
            }
        }
    }

    /**
     * The first call wins: it records DOWNLOAD_ERROR, saves, removes the task and reports the raw
     * byte percentage rather than the weighted progress.
     */
    private void fail(String message) {
        if (!finished) {
            finished = true;
            model.setDownloadState(DownloadState.DOWNLOAD_ERROR);
            saveModel();
            manager.removeTask(model.getId());
            manager.notifyDownloadFailed(model.getId(), calculateProgress(), message);
        }

    }

    /**
     * Rebuilds the zip at zipPath from nothing by appending the part files in index order, then
     * deletes the parts; if any read or write throws, the deletions are skipped, so the part files
     * stay on disk.
     */
    private void mergeParts() {
        if (L.isEnable()) L.i(getTag(), "merge file start........id:" + model.getId());
        RandomAccessFile fileTmpAcc = null;
        FileInputStream inputStream = null;
        try {
            File file = new File(model.getZipPath());
            fileTmpAcc = new RandomAccessFile(file, "rwd");
            fileTmpAcc.setLength(0);
            fileTmpAcc.seek(0);
            int len;
            byte[] buffer = new byte[100 * 1024];//100KB
            for (File partFile : partFiles) {
                inputStream = new FileInputStream(partFile);
                while ((len = inputStream.read(buffer)) != -1) {
                    fileTmpAcc.write(buffer, 0, len);
                }
                // Each part stream is closed before the next one is opened; the finally block
                // closes only the last stream that was opened.
                closeQuietly(inputStream);
            }

            for (File partFile : partFiles) {
                if (!partFile.delete() && L.isEnable()) L.e(getTag(), "delete part file failed...file:" + partFile.getAbsolutePath());
            }
        } catch (Exception e) {
            fail(e.getMessage());
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
            closeQuietly(fileTmpAcc);
        }
        // Logged after a failed merge as well, since the catch does not return.
        if (L.isEnable()) L.i(getTag(), "merge file complete........id:" + model.getId() + ", fileSize:" + model.getTotalZipSize() + ", time gone:" + getElapsedTime());
    }


    /**
     * 计算当前进度
     *
     * @return 进度值
     */
    private int calculateProgress() {
        // Multiplies before dividing in long arithmetic, so 1,500,000 of 3,000,000 bytes gives
        // 150,000,000 / 3,000,000 = 50; an unknown size gives 0.
        if (model.getTotalZipSize() > 0) return (int) (downloadedBytes * 100 / model.getTotalZipSize());
        else return 0;
    }

    protected String getElapsedTime() {
        return (System.currentTimeMillis() - startTime) + "ms";
    }

    /**
     * Called on the thread that finished the last part, while it holds the task's lock; true means
     * success, and false or an exception fails the task.
     */
    protected abstract boolean unzipFile(T model) throws Exception;

    /**
     * The default lets every download go ahead.
     */
    protected boolean beforeDownload() {
        return true;
    }

    /**
     * 计算进度时占30%权重的值
     */
    protected int getUnzipProgress() {
        // Read on every progress update; if it returned 0, a finished download would report 0.7 ×
        // 100 = 70.
        return 100;
    }
}
