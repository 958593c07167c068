package com.prinerex.web.presenter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.web.WebViewActivity;
import com.garletix.qsbase.common.widget.toast.QsToast;

public class WebViewPresenter extends FontWriterPresenter<WebViewActivity> {

    /**
     * Web pages load in the WebView. Any other scheme (tel:, mailto:, another app's links) is
     * handed to the app that handles it, and the WebView stays on its page.
     */
    public boolean shouldOverrideUrl(String url) {
        if (TextUtils.isEmpty(url) || URLUtil.isNetworkUrl(url)) return false;
        try {
            getView().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * A file the page offers is saved by the system download manager into Downloads.
     */
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        if (!URLUtil.isNetworkUrl(url)) return;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        request.addRequestHeader("User-Agent", userAgent);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType));
        DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        QsToast.show("开始下载");
    }
}
