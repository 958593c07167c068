package com.prinerex.common.download.simple;

/**
 * Progress of one plain file download, reported by id and url on the main thread.
 */
public interface SimpleDownloadCallback {

    void onDownloadStarted(String id, String url);

    void onDownloading(String id, String url, int percent);

    void onDownloadComplete(String id, String url, String localPath);

    void onDownloadFailed(String id, String url, String message);
}
