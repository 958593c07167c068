/*
 * Downloads one URL to a local file on a worker thread. It streams the body into a temp file
 * beside the target and renames it to the target only once the bytes read match the reported
 * content length. Each stage is reported through SimpleDownloadManager as started, progress,
 * complete or failed. The task removes itself from the manager's task map whenever run ends, so
 * the same URL can be started again afterwards.
 */
package com.prinerex.common.download.simple;

import com.prinerex.common.utils.UrlConfig;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {
    protected final String id;
    protected final String url;
    protected final String filePath;

    DownloadTask(String id, String url, String filePath) {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
    }

    private String getLogTag() {
        // The class name is used as the log tag only while logging is enabled; otherwise a fixed
        // tag is used.
        return L.isEnable() ? getClass().getSimpleName() : "SimpleDownloader";
    }

    @Override
    public void run() {
        // With no path or URL nothing is fetched and no callback fires; the task only clears its
        // map entry.
        if (filePath == null || url == null) {
            SimpleDownloadManager.getInstance().removeTask(url);
            return;
        }

        File file = new File(filePath);
        File parentFile = file.getParentFile();
        // The temp file sits in the same directory as the target, for example "font.zip" downloads
        // into "temp_font.zip", so the final rename stays within one directory.
        File tempFile = new File(parentFile, "temp_" + file.getName());
        RandomAccessFile raf = null;
        InputStream inputStream = null;
        ResponseBody body = null;
        BufferedInputStream bis = null;
        try {
            // A missing parent directory is created, and it then holds nothing to delete.
            // Otherwise a stale target and temp file are removed first, so every run starts from
            // an empty file.
            if (!parentFile.exists()) {
                boolean mkdirs = file.getParentFile().mkdirs();
                L.e(getLogTag(), "download file parent dir is not exists, so create it success:" + mkdirs);
            } else {
                if (file.exists()) {
                    boolean delete = file.delete();
                    L.e(getLogTag(), "download file is exit so delete it(" + delete + "), file:" + file.getPath());
                }
                if (tempFile.exists()) {
                    boolean delete = tempFile.delete();
                    L.e(getLogTag(), "download temp file is exit so delete it(" + delete + "), file:" + tempFile.getPath());
                }
            }

            // Mode "rwd" writes file content synchronously to the storage device on each write.
            raf = new RandomAccessFile(tempFile, "rwd");

            L.i(getLogTag(), "start connecting .......  fileName:" + file.getName() + "  download url:" + url);

            SimpleDownloadManager.getInstance().notifyDownloadStarted(id, url);

            raf.seek(0);
            // Because of the range "bytes=0-" together with seek(0), the whole body is always
            // fetched from its first byte; a partial earlier download is never resumed.
            Request request = new Request.Builder().url(url).addHeader("Referer", UrlConfig.getImageHost(false)).addHeader("RANGE", "bytes=0-").build();
            Response response = QsHelper.getHttpHelper().getHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                body = response.body();
                if (body != null) {
                    long contentLength = body.contentLength();
                    L.i(getLogTag(), "connecting response ok........   id:" + id + ", contentLength:" + contentLength);
                    long readSize = 0;
                    // One step is one percent of the length. For example, with 250000 bytes the
                    // step is 2500, so a progress callback fires about every 2500 bytes read.
                    long step = contentLength / 100;
                    inputStream = body.byteStream();
                    bis = new BufferedInputStream(inputStream);
                    byte[] buffer = new byte[1024];
                    int len;
                    long count = 0;
                    L.i(getLogTag(), "start downloading.......  id:" + id);
                    while ((len = bis.read(buffer)) > 0) {
                        raf.write(buffer, 0, len);
                        count += len;
                        readSize += len;
                        // report progress about once per percent of the content length
                        if (count >= step) {
                            // The share is computed as a float before scaling. For example, 125000
                            // of 250000 bytes gives 0.5 * 100 = 50.
                            int percent = (int) (readSize * 1f / contentLength * 100);
                            SimpleDownloadManager.getInstance().notifyDownloading(id, url, percent);
                            count = 0;
                        }
                    }

                    // The file is closed before it is renamed or deleted, so no open handle stays
                    // on it. Only a byte count equal to the content length promotes the temp file
                    // to the target.
                    if (readSize == contentLength) {
                        closeQuietly(raf);
                        boolean renameTo = tempFile.renameTo(file);
                        L.i(getLogTag(), "download complete..... rename '" + tempFile.getName() + "' to '" + file.getName() + "' success:" + renameTo);
                        SimpleDownloadManager.getInstance().notifyDownloadComplete(id, url, file.getPath());
                    } else {
                        closeQuietly(raf);
                        boolean delete = tempFile.delete();
                        L.e(getLogTag(), "download incomplete, delete temp file(" + delete + "), read:" + readSize + ", contentLength:" + contentLength);
                        SimpleDownloadManager.getInstance().notifyDownloadFailed(id, url, "download incomplete, read:" + readSize + ", contentLength:" + contentLength);
                    }
                    closeQuietly(body);
                    // Returning here still runs the finally block, which removes the map entry and
                    // closes the remaining streams.
                    return;
                }
            } else {
                SimpleDownloadManager.getInstance().notifyDownloadFailed(id, url, response.message());
                // An unsuccessful response is reported with its message and closed here, since its
                // body is never read.
                response.close();
            }
        } catch (IOException e) {
            SimpleDownloadManager.getInstance().notifyDownloadFailed(id, url, e.getMessage());
            e.printStackTrace();
        } finally {
            // The entry is cleared on every exit path, so a later startDownload for the same URL
            // key is accepted.
            SimpleDownloadManager.getInstance().removeTask(url);
            closeQuietly(bis, inputStream, raf);
        }
    }

    /**
     * Closes each non-null argument in turn and only logs a failure, so one failing close never
     * stops the rest or masks the download result.
     */
    private void closeQuietly(Closeable... args) {
        if (args != null) {
            for (Closeable arg : args) {
                if (arg != null) {
                    try {
                        arg.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
