/*
 * Shows the page at mUrl in a JS-bridge WebView, from which the page can open a class detail
 * screen and the user can share it. initData checks the network, configures the WebView and loads
 * the page. The chrome client stores each page title in shareTitle, which the share button later
 * passes to the presenter. The WebView is paused, resumed and destroyed along with the activity,
 * so web_view must be bound before any of these lifecycle callbacks run.
 */
package com.prinerex.openvideo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.util.AppVersionUtil;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.presenter.Presenter;

@Presenter(value = FontWriterPresenter.class)
public class OpenVideoClasslistWebViewActivity extends BaseActivity<FontWriterPresenter> {
    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_open_video_detail_webview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called ahead of super.onCreate, so it runs before the base activity's own creation
        // steps.
        fullScreenFix();
        super.onCreate(savedInstanceState);
    }

    BridgeWebView web_view;
    @Override
    protected void onPause() {
        super.onPause();
        web_view.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        web_view.onResume();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // When offline, the error view and a toast are shown and the method returns before
        // initWebView. The page is then never loaded and the bridge handler is never registered.
        if (!QsHelper.isNetworkAvailable()) {
            showErrorView();
            QsToast.show(R.string.network_bad);
            return;
        }
        initWebView();
        web_view.loadUrl(mUrl);
        showContentView();
    }

    private void initWebView() {
        web_view.getSettings().setUseWideViewPort(true); // 设定支持viewport
        web_view.getSettings().setLoadWithOverviewMode(true);
        web_view.getSettings().setAppCacheEnabled(true);
        web_view.getSettings().setAllowFileAccess(true); // 设定支持file协议
        web_view.setHorizontalScrollBarEnabled(false); //设置滚动条水平不显示
        web_view.setVerticalScrollBarEnabled(false); //设置滚动条垂直不显示
        web_view.getSettings().setDomStorageEnabled(true);
        web_view.getSettings().setJavaScriptEnabled(true);
        // Fixed at 100 so the system font-size setting does not rescale page text.
        web_view.getSettings().setTextZoom(100);
        String userAgent = web_view.getSettings().getUserAgentString();
        // The app's own suffix is appended to the default user agent, which keeps the stock string
        // intact.
        web_view.getSettings().setUserAgentString(userAgent + AppVersionUtil.getWebViewUserAgent());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            web_view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }//android5.0以上按兼容模式允许混合内容
        web_view.setWebChromeClient(new TitleChromeClient());

        // The page passes a class id and gets "true" back before the detail activity opens with
        // that id.
        web_view.registerHandler("navigateToMiniProgram", new BridgeHandler() {
            @Override
            public void handler(String classId, CallBackFunction callBackFunction) {
                L.i(initTag(),"data="+classId);
                callBackFunction.onCallBack("true");
                Bundle bundle = new Bundle();
                bundle.putString("bk_open_video_class_id", classId);
                intent2Activity(OpenVideoDetailWebViewActivity.class, bundle);
            }
        });
    }

    private class TitleChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            L.i(initTag(), "onReceivedTitle......title:" + title);
            // Keeps only the latest title. It stays null until the first title arrives, a case the
            // share button covers with a default.
            shareTitle = title;
        }
    }
    @Override
    public void onViewClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_close) {
            activityFinish();

        } else if (i == R.id.iv_share) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            // Falls back to fixed text when no title has arrived or it is empty. The same string
            // fills both title arguments, and the launcher icon serves as the thumbnail.
            if (TextUtils.isEmpty(shareTitle)) shareTitle = "笔墨活动分享";
            getPresenter().requestShare(shareTitle, shareTitle, "笔墨活动分享",
                    mUrl, null, bitmap);
        }

    }

    ImageView iv_share;
    String mUrl;
    @Override
    protected void onDestroy() {
        // Loading is stopped and child views are removed before destroy, and all of it happens
        // before super.onDestroy tears down the activity.
        web_view.stopLoading();
        web_view.removeAllViews();
        web_view.destroy();
        super.onDestroy();
    }

    private String shareTitle;
}
