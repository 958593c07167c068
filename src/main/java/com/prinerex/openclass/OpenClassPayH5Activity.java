/*
 * Runs a payment web page in web_pay. shouldOverrideUrlLoading hands the listed app-scheme links
 * to external apps through ACTION_VIEW. It reloads URLs on the listed https pay host with a
 * Referer header, and keeps all other links in this WebView. After an external jump, onJumpedWx
 * makes onResume finish the activity once the user returns. After onDestroy, onBacked blocks every
 * further navigation.
 */
package com.prinerex.openclass;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.util.AppVersionUtil;
import com.garletix.qsbase.common.log.L;

import java.util.HashMap;
import java.util.Map;

public class OpenClassPayH5Activity extends BaseABActivity {
    TextView tv_actionbar_title;
    WebView web_pay;
    /**
     * The first page loaded. mPaySuccessUrl is only logged in this class, and mPayReferer is sent
     * as the Referer header.
     */
    String mPayUrl;
    String mPaySuccessUrl;
    String mPayReferer;

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.vg_actionbar_left) {
            activityFinish();
        }
    }

    @Override @SuppressLint("SetJavaScriptEnabled")
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tv_actionbar_title.setText("等待支付");
        web_pay.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY); //滚动条覆盖在内容上，不占用布局空间
        WebSettings settings = web_pay.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        settings.setSupportZoom(true);// 设置可以支持缩放
        settings.setJavaScriptEnabled(true);// 启用JavaScript
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setBlockNetworkImage(false);
        // A fixed 100 percent text zoom keeps page text from scaling with the system font size
        // setting.
        settings.setTextZoom(100);
        String oldAgent = web_pay.getSettings().getUserAgentString();
        // The suffix is concatenated with no separator, so any space has to come from
        // getWebViewUserAgent itself.
        String newUserAgent = oldAgent + AppVersionUtil.getWebViewUserAgent();
        web_pay.getSettings().setUserAgentString(newUserAgent);

        // The client is set before loadUrl so that redirects and link taps from the first page
        // already pass through PayWebViewClient.
        PayWebViewClient payWebViewClient = new PayWebViewClient();
        web_pay.setWebViewClient(payWebViewClient);
        web_pay.loadUrl(mPayUrl);
        L.i(initTag(), "payUrl:" + mPayUrl);
        L.i(initTag(), "paySuccessUrl:" + mPaySuccessUrl);
        L.i(initTag(), "referer:" + mPayReferer);
    }

    private class PayWebViewClient extends WebViewClient {
        /**
         * Returning true means the WebView does not load the URL itself. Every branch here returns
         * true except the old-Android case on the pay host.
         */
        @Override public boolean shouldOverrideUrlLoading(WebView view, final String url) {// 重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
            L.i(initTag(), "shouldOverrideUrlLoading+ url: " + url);
            // Once the activity is destroyed, every navigation is swallowed so nothing loads into
            // a torn-down WebView.
            if (onBacked) return true;
            try {
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://") || url.startsWith("mailto:")
                        || url.startsWith("tel:") || url.startsWith("dianping://")) {
                    // The flag is set before launching, so coming back into onResume finishes this
                    // screen rather than showing a stale page.
                    onJumpedWx = true;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                if (url.startsWith("https://wx.tenpay.com")) {
                    if (!"4.4.3".equals(Build.VERSION.RELEASE) && !"4.4.4".equals(Build.VERSION.RELEASE)) {//系统版本4.4.3和4.4.4时不附带Referer，交由WebView自行加载
                        Map<String, String> extraHeaders = new HashMap<>();
                        // Example: on a device whose release is not 4.4.3 or 4.4.4, a URL on that
                        // host is reloaded with the header Referer=mPayReferer and true is
                        // returned.
                        extraHeaders.put("Referer", mPayReferer);
                        view.loadUrl(url, extraHeaders);
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
            // Any URL not matched above stays inside this WebView rather than opening a browser.
            view.loadUrl(url);
            return true;
        }

        @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();//证书校验失败时取消加载
        }

        @Override @SuppressLint("SetJavaScriptEnabled")
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            // JavaScript is enabled again at the start and end of every page, not only once in
            // initData.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, bitmap);
        }

        @Override @SuppressLint("SetJavaScriptEnabled")
        public void onPageFinished(WebView webView, String url) {
            webView.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(webView, url);
        }
    }

    /**
     * onJumpedWx is true after any external-scheme launch, not only a WeChat one. onBacked is set
     * in onDestroy and checked by the WebView client.
     */
    private boolean onJumpedWx;
    private boolean onBacked;

    @Override protected void onResume() {
        super.onResume();
        // onResume also runs when the screen first appears, but the flag is still false then, so
        // only a return from an external app finishes it.
        if (onJumpedWx) {
            finish();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        onBacked = true;
    }

    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override public int layoutId() {
        return R.layout.activity_open_class_pay_webview;
    }
}
