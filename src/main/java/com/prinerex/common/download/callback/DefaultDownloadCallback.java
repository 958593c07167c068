/*
 * No-op DownloadCallback: every event method ignores its arguments, so a subclass can override
 * only the events it needs.
 */
package com.prinerex.common.download.callback;

public class DefaultDownloadCallback implements DownloadCallback {

    @Override public void onDownloadStart(String id) {

    }

    @Override public void onDownloading(String id, int progress) {

    }

    @Override public void onDownloadComplete(String id) {

    }

    @Override public void onDownloadFailed(String id, int lastProgress, String error) {

    }
}
