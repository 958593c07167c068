package com.prinerex.common.download.callback;

/**
 * Progress of one download, reported by model id.
 */
public interface DownloadCallback {

    void onDownloadStart(String id);

    void onDownloading(String id, int progress);

    void onDownloadComplete(String id);

    void onDownloadFailed(String id, int lastProgress, String error);
}
