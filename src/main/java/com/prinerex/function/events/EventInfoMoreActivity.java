/*
 * Shows the event's rule text, passed in the intent as an HTML string, in a web view with
 * JavaScript turned off; the back button in the action bar closes the screen.
 */
package com.prinerex.function.events;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.util.AppVersionUtil;

public class EventInfoMoreActivity extends BaseABActivity implements View.OnClickListener {

    public static final String TAG_EVENT_MORE_INFO = "eventMoreInfo";

    @Override
    public void initData(Bundle onSaveData) {
        super.initData(onSaveData);
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.event_detail_rule);
        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
        WebView webview = (WebView) findViewById(R.id.webview_eventinfomore);
        webview.getSettings().setJavaScriptEnabled(false);
        webview.setWebChromeClient(new WebChromeClient());
        // Appends the app's own user agent suffix to the web view's default string.
        String oldagent = webview.getSettings().getUserAgentString();
        webview.getSettings().setUserAgentString(oldagent + AppVersionUtil.getWebViewUserAgent());
        // Pins the text zoom at 100 percent, so the HTML renders at its own sizes.
        webview.getSettings().setTextZoom(100);
        Bundle bundle = getIntent().getExtras();
        // A missing or empty string shows the fallback rule text from resources instead. With no
        // extras at all, nothing is loaded.
        if (bundle != null) {
            String webInfo = bundle.getString(TAG_EVENT_MORE_INFO);
            if (webInfo != null && !webInfo.equals("")) {
                webview.loadDataWithBaseURL(null, webInfo, "text/html", "utf-8", null);
            } else {
                webview.loadDataWithBaseURL(null, this.getString(R.string.event_detail_rule_null), "text/html", "utf-8", null);
            }
        }
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_eventinfomore;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                this.finish();
                break;
        }
    }
}
