/*
 * Shows a web page in a WebView under a title bar with an optional share button, using a URL and
 * share text read from launch arguments into the package-private fields. initData checks the URL,
 * sets up the WebView and loads it. WebChromeClientImpl and WebViewClientImpl report the title,
 * file choosers, full-screen video, navigation and errors back into the activity's fields and
 * views. Downloads enter through onDownloadStart and pass through PermissionAspect before the
 * presenter starts them. A file chooser parks its callback in valueCallback or valueCallbackArr
 * until onActivityResult answers it.
 */
package com.prinerex.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.widget.WebViewProgressBar;
import com.prinerex.openvideo.OpenVideoClasslistWebViewActivity;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.web.config.WebViewConfig;
import com.prinerex.web.presenter.WebViewPresenter;
import com.garletix.qsbase.common.aspect.Permission;
import com.garletix.qsbase.common.aspect.PermissionAspect;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@Presenter(value = WebViewPresenter.class)
public class WebViewActivity extends BaseABActivity<WebViewPresenter> implements DownloadListener {
    /**
     * Request codes for the two file-chooser paths; onActivityResult uses them to tell whether the
     * array callback or the single-Uri callback is waiting.
     */
    private static final int REQUEST_CODE_CHOOSE_FILE_HI  = 100;
    private static final int REQUEST_CODE_CHOOSE_FILE_LOW = 101;
    //bundle参数
    String mTitle;
    String mUrl;
    String shareTitle;
    /**
     * A non-empty value makes the share button visible in initData.
     */
    String shareUrl;
    /**
     * When empty, sharing falls back to the launcher icon decoded as a Bitmap.
     */
    String shareImageUrl;
    /**
     * Gets a fixed default phrase in initData; while it still equals that phrase, onReceivedTitle
     * replaces it with the page title.
     */
    String shareDescribe;
    private View customView;//全屏播放视频时的视图
    /**
     * Black holder added to the window's decor view while a full-screen video is shown; null
     * otherwise.
     */
    private FrameLayout fullscreenContainer;
    /**
     * Callback that must be told when the full-screen view goes away; it is called in
     * hideCustomView.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Pending single-Uri file callback, set by openFileChooser and cleared once onActivityResult
     * answers it.
     */
    private ValueCallback<Uri>        valueCallback;
    /**
     * Pending multi-Uri file callback, set by onShowFileChooser and cleared in onActivityResult.
     */
    private ValueCallback<Uri[]>      valueCallbackArr;
    /**
     * Views from here down are filled in by WebViewBindingExecutor.bindViews from the layout.
     */
    TextView        tv_actionbar_right;
    TextView        tv_actionbar_title;
    WebView         web_view;
    WebViewProgressBar progressbar;
    /**
     * Set in onReceivedError on a timeout or connection failure; while true, onPageFinished keeps
     * the error view instead of showing content.
     */
    private boolean timeOut;
    /**
     * Match-parent size used for both the full-screen holder and the video view inside it; built
     * in the static initializer.
     */
    protected final static FrameLayout.LayoutParams COVER_SCREEN_PARAMS;

    @Override public int layoutId() {
        return R.layout.fragment_webview;
    }

    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // An empty or null URL cannot be loaded, so the screen shows a notice and closes before
        // any WebView setup.
        if (TextUtils.isEmpty(mUrl)) {
            QsToast.show("参数传递错误,导致当前页面关闭, 请谅解！");
            activityFinish();
            return;
        } else if (mUrl.contains("jump=classes")) {
            activityFinish();
            Bundle bundle = new Bundle();
            bundle.putString("bk_open_video_url", mUrl);
            intent2Activity(OpenVideoClasslistWebViewActivity.class, bundle);
            return;
        }
        if (TextUtils.isEmpty(shareTitle)) shareTitle = WebViewConfig.DEFAULT_SHARE_TITLE;
        // This default phrase is the same one onReceivedTitle compares against, so both must
        // change together.
        if (TextUtils.isEmpty(shareDescribe)) shareDescribe = "指耕不辍 汉字不冷";

        if (!TextUtils.isEmpty(shareUrl)) {
            tv_actionbar_right.setVisibility(View.VISIBLE);
            tv_actionbar_right.setText(getString(R.string.share));
        } else {
            tv_actionbar_right.setVisibility(View.GONE);
        }
        // Settings and clients must be in place before loadUrl so the first page already uses
        // them.
        initWebView();
        progressbar.setColor(getResources().getColor(R.color.font_red));

        String scheme = Uri.parse(mUrl).getScheme();
        if (TextUtils.isEmpty(scheme)) {
            mUrl = "http://" + mUrl;
            L.i(initTag(), "initData...... url scheme is empty so add http scheme");
        }
        L.i(initTag(), "initData.....url:" + mUrl);
        web_view.loadUrl(mUrl);
        // Content is shown at once; onPageFinished shows it again unless an error set timeOut.
        showContentView();
    }

    public WebView getWebView() {
        return web_view;
    }

    /**
     * Turns on wide viewport with overview mode, JavaScript, DOM storage and file access, fixes
     * text zoom at 100 percent, hides scrollbars, and registers both clients plus this activity as
     * download listener.
     */
    @SuppressLint("SetJavaScriptEnabled") private void initWebView() {
        web_view.getSettings().setUseWideViewPort(true);
        web_view.getSettings().setLoadWithOverviewMode(true);
        web_view.getSettings().setAppCacheEnabled(true);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setAllowFileAccess(true);
        web_view.setHorizontalScrollBarEnabled(false);
        web_view.setVerticalScrollBarEnabled(false);
        web_view.setWebChromeClient(new WebChromeClientImpl());
        web_view.setWebViewClient(new WebViewClientImpl());
        web_view.setDownloadListener(this);
        web_view.getSettings().setDomStorageEnabled(true);
        web_view.getSettings().setTextZoom(100);

        String userAgent = web_view.getSettings().getUserAgentString();
        // The app's token is appended to the default user agent rather than replacing it.
        web_view.getSettings().setUserAgentString(userAgent + AppVersionUtil.getWebViewUserAgent());

        // Mixed-content mode exists only from Lollipop; compatibility mode lets an https page load
        // some http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            web_view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override public void setActivityTitle(Object title, int flag) {
        super.setActivityTitle(title, flag);
        // String.valueOf turns a null title into the text null rather than throwing.
        tv_actionbar_title.setText(String.valueOf(title));
    }

    @Override public boolean isOpenViewState() {
        return true;
    }

    @Override public void onViewClick(View v) {
        super.onViewClick(v);

        // The left bar button closes the screen; the right one shares, with the remote image URL
        // when given, else the launcher icon bitmap.
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                activityFinish();
                break;
            case R.id.vg_actionbar_right:
                if (!TextUtils.isEmpty(shareImageUrl))
                    getPresenter().requestShare(shareTitle, shareDescribe, shareUrl, shareImageUrl);
                else {
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    getPresenter().requestShare(shareTitle, shareDescribe, shareUrl, bm);
                }
                break;
        }
    }

    /**
     * Goes back in the WebView history when possible; with no history or a null WebView it closes
     * the screen.
     */
    private void applyBack(WebView webView) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            activityFinish();
        }
    }

    /**
     * Static description of the onDownloadStart execution, built once in initJoinPoints and reused
     * for each join point made in onDownloadStart.
     */
    private static JoinPoint.StaticPart downloadStartJoinPoint;

    /**
     * The download work itself, run by DownloadStartAroundClosure when PermissionAspect lets the
     * call proceed; it forwards the five values to the presenter and does not read the join point.
     */
    static final void onDownloadStartBody(WebViewActivity activity, String url, String userAgent, String contentDisposition, String mimeType, long contentLength, JoinPoint joinPoint) {
        activity.getPresenter().onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
    }

    // 由PermissionAspect检查存储权限后再执行下载
    @Permission({Manifest.permission.WRITE_EXTERNAL_STORAGE}) @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        try {
            // The five arguments, with contentLength boxed, go into a join point, and the same
            // values plus the activity and that join point go into a closure whose run calls
            // onDownloadStartBody; the aspect decides whether to run it.
            JoinPoint joinPoint = Factory.makeJP(downloadStartJoinPoint, this, this, new Object[]{url, userAgent, contentDisposition, mimeType, Conversions.longObject(contentLength)});
            PermissionAspect aspect = PermissionAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new DownloadStartAroundClosure(new Object[]{this, url, userAgent, contentDisposition, mimeType, Conversions.longObject(contentLength), joinPoint}).linkClosureAndJoinPoint(69648);
            // The @Permission annotation is looked up by reflection only on the first download and
            // then cached in permissionAnnotation.
            Annotation annotation = permissionAnnotation;
            if (annotation == null) {
                annotation = WebViewActivity.class.getDeclaredMethod("onDownloadStart", String.class, String.class, String.class, String.class, long.class).getAnnotation(Permission.class);
                permissionAnnotation = annotation;
            }
            aspect.onPermissionExecute(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            // rethrow lets checked exceptions from the reflection lookup or the aspect leave this
            // method unwrapped, though it declares none.
            throw rethrow(throwable);
        }

    }

    /**
     * Lazily filled cache; stays null until the first download.
     */
    private static Annotation permissionAnnotation;

    /**
     * True from Lollipop on, where FileChooserParams.createIntent and parseResult exist.
     */
    private boolean isHighVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, a missing intent or a missing Uri all count as no selection.
        if (data == null || data.getData() == null || resultCode != RESULT_OK) {
            // 回调必须得到结果，否则网页无法再次打开文件选择器
            if (valueCallback != null) valueCallback.onReceiveValue(null);
            if (valueCallbackArr != null) valueCallbackArr.onReceiveValue(null);
            valueCallback = null;
            valueCallbackArr = null;
            return;
        }
        Uri result = data.getData();
        if (requestCode == REQUEST_CODE_CHOOSE_FILE_HI) {
            L.i(initTag(), "onActivityResult hi..... requestCode:" + requestCode + ", resultCode:" + resultCode + ", uri:" + result);
            // From Lollipop parseResult builds the array from the result intent; below that, the
            // single Uri is wrapped in a one-element array.
            Uri[] uri = isHighVersion() ? WebChromeClient.FileChooserParams.parseResult(resultCode, data) : new Uri[]{result};
            // This request code is started only by onShowFileChooser, which sets valueCallbackArr
            // first.
            valueCallbackArr.onReceiveValue(uri);
            valueCallbackArr = null;
        } else if (requestCode == REQUEST_CODE_CHOOSE_FILE_LOW) {
            L.i(initTag(), "onActivityResult low..... requestCode:" + requestCode + ", resultCode:" + resultCode + ", uri:" + result);
            // This request code is started only by openFileChooser, which sets valueCallback
            // first.
            valueCallback.onReceiveValue(result);
            valueCallback = null;
        }
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Does not call super, so the framework saves no view state, the WebView's included, for this
     * activity.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * A second request while a video view is already showing is refused by telling its callback at
     * once that it is hidden.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // The video goes above everything by adding a black, touch-consuming holder straight onto
        // the window's decor view; then the status bar is hidden.
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decorView.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    /**
     * Undoes showCustomView: restores the status bar, removes the holder, clears state, then
     * notifies the saved callback; without a showing video it does nothing.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        setStatusBarVisibility(true);
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        decorView.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        web_view.setVisibility(View.VISIBLE);
    }

    private void setStatusBarVisibility(boolean visible) {
        // With FLAG_FULLSCREEN as the mask, value 0 clears the flag and FLAG_FULLSCREEN sets it,
        // leaving other window flags untouched.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override protected void onDestroy() {
        // The WebView is stopped, emptied and destroyed before super.onDestroy, and must not be
        // used afterwards.
        web_view.stopLoading();
        web_view.removeAllViews();
        web_view.destroy();
        super.onDestroy();
    }

    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        /**
         * Returning true consumes touches that reach the holder so they are not passed to views
         * beneath it.
         */
        @Override public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Keeps the WebView's pause and resume in step with the activity.
        web_view.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
        web_view.onPause();
    }

    // 处理标题、文件选择和全屏视频
    private class WebChromeClientImpl extends WebChromeClient {

        @Override public void onReceivedTitle(WebView view, String titleStr) {
            super.onReceivedTitle(view, titleStr);
            L.i(initTag(), "onReceivedTitle......title:" + titleStr);
            // The bundle title wins over the page title; the default description is replaced by
            // the first title received, unless that title is the default phrase itself.
            setActivityTitle(TextUtils.isEmpty(mTitle) ? titleStr : mTitle, 0);
            if ("指耕不辍 汉字不冷".equals(shareDescribe)) shareDescribe = titleStr;
        }

        @SuppressLint("NewApi") @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadFile, WebChromeClient.FileChooserParams fileChooserParams) {
            L.i(initTag(), "onShowFileChooser hi..........");
            // The callback is stored before the picker starts so onActivityResult can answer it;
            // returning true tells the WebView the request is taken and the callback will be
            // called.
            valueCallbackArr = uploadFile;
            Intent intent;
            if (isHighVersion()) {
                intent = fileChooserParams.createIntent();
            } else {
                // Fallback picker limited to images.
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
            }
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_FILE_HI);
            return true;
        }

        /**
         * Older entry point for file inputs; acceptType and capture are ignored and only images
         * are offered.
         */
        @Override public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            L.i(initTag(), "onShowFileChooser low ..........");
            valueCallback = uploadFile;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_FILE_LOW);
        }

        @Override public View getVideoLoadingProgressView() {
            // An empty full-size frame serves as the placeholder while video loads.
            FrameLayout loadingView = new FrameLayout(WebViewActivity.this);
            loadingView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return loadingView;
        }

        @Override public void onShowCustomView(View view, CustomViewCallback callback) {
            showCustomView(view, callback);
        }

        @Override public void onHideCustomView() {
            hideCustomView();
        }

    }

    private class WebViewClientImpl extends WebViewClient {

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String request) {
            // The presenter decides whether the app handles the URL itself; true stops the WebView
            // from loading it.
            L.i(initTag(), "shouldOverrideUrlLoading(1).......request:" + request);

            if (getPresenter().shouldOverrideUrl(request)) return true;

            return getPresenter().shouldOverrideUrl(request);
        }

        @Override @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest resourceRequest) {
            // From Lollipop the URL is taken from the request and given to the same presenter
            // check; otherwise default handling applies.
            if (resourceRequest != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String url = resourceRequest.getUrl().toString();
                L.i(initTag(), "shouldOverrideUrlLoading(2).......request:" + url);
                return getPresenter().shouldOverrideUrl(url);
            }
            return super.shouldOverrideUrlLoading(webView, resourceRequest);
        }

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (progressbar != null) {
                progressbar.onProgressStarted();
            }
        }

        @Override public void onPageFinished(WebView view, String url) {
            // A finish with an empty URL is ignored; otherwise the progress bar completes and
            // content is shown unless timeOut is set.
            if (TextUtils.isEmpty(url)) return;
            if (progressbar != null) {
                progressbar.onProgressCompleted();
            }
            if (timeOut) return;
            showContentView();
        }

        @Override public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // 证书无效时不继续加载
            sslErrorHandler.cancel();
        }

        @Override public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Only timeout and connection failures switch to the error view and set timeOut; other
            // error codes leave the page as is.
            if (errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_CONNECT) {
                showErrorView();
                timeOut = true;
            }
        }
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, be thrown without a declaration;
     * the RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("WebViewActivity.java", WebViewActivity.class);
        // Describes execution of the public onDownloadStart with its parameter types and names,
        // which PermissionAspect receives through each join point.
        downloadStartJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onDownloadStart", "com.prinerex.web.WebViewActivity", "java.lang.String:java.lang.String:java.lang.String:java.lang.String:long", "url:userAgent:contentDisposition:mimeType:contentLength", "", "void"), 180);
    }

    static {
        // Runs when the class is first loaded, so downloadStartJoinPoint is ready before any
        // onDownloadStart call.
        initJoinPoints();
        COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
