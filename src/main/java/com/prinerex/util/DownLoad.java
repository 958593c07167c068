/*
 * Streams an HTTP response into a temporary file and then renames it to the final name, reporting
 * progress and the result to the listener. download raises isRunning, starts a worker thread that
 * runs fetch, lowers isRunning when fetch returns, and then calls exactly one of downLoadFinished
 * or downloadFailed. setSavePath and setFileName must be called before download, since fetch
 * builds both files from them.
 */
package com.prinerex.util;

import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one file on its own thread into savePath + fileName, through fileName + "_temp" until
 * it is complete. The listener is called on that thread. Setting isRunning to false stops the
 * download, which then reports downloadFailed.
 */
public class DownLoad {
    private static final String TAG = "DownLoad";

    /**
     * Written by the caller's thread and read by the worker in its read loop; volatile makes a
     * stop request visible there.
     */
    public volatile boolean isRunning;
    private String savePath;
    private String fileName;

    public interface FontDownloadListener {
        void updateProgress(int percent);

        void downloadFailed();

        void downLoadFinished();
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void download(final String url, final FontDownloadListener listener) {
        // Set before the thread starts so a caller checking right after download already sees
        // true.
        isRunning = true;
        new Thread(new Runnable() {
            @Override public void run() {
                boolean finished = fetch(url, listener);
                // Cleared before the callbacks, so a listener already sees the download as not
                // running.
                isRunning = false;
                if (listener == null) return;
                if (finished) listener.downLoadFinished();
                else listener.downloadFailed();
            }
        }, TAG).start();
    }

    private boolean fetch(String url, FontDownloadListener listener) {
        File dir = new File(savePath);
        if (!dir.exists()) dir.mkdirs();
        File temp = new File(dir, fileName + "_temp");
        Request request = new Request.Builder().url(url).build();
        try (Response response = QsHelper.getHttpHelper().getHttpClient().newCall(request).execute()) {
            // A failed status or missing body is a failure before the temporary file is created.
            if (!response.isSuccessful() || response.body() == null) return false;
            long total = response.body().contentLength();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    // Checked once per 8 KB chunk; a stop leaves the partial temporary file and
                    // the target untouched.
                    if (!isRunning) return false;
                    out.write(buffer, 0, len);
                    done += len;
                    // 100 is reported only once the file is in place.
                    int percent = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                    // Reports only when the percentage changes, not for every chunk.
                    if (percent != lastPercent && listener != null) {
                        lastPercent = percent;
                        listener.updateProgress(percent);
                    }
                }
            }
            File target = new File(dir, fileName);
            // An existing target is deleted before the rename; if either step fails the download
            // counts as failed.
            if ((target.exists() && !target.delete()) || !temp.renameTo(target)) return false;
            if (listener != null) listener.updateProgress(100);
            return true;
        } catch (Exception e) {
            L.e(TAG, "download failed:" + url + "  " + e);
            return false;
        }
    }
}
