/*
 * Copies launch arguments and views into a WebViewActivity's package-private fields and wires its
 * two action-bar buttons to onViewClick. The ViewAnnotationExecutor entry points bindBundle and
 * bindView cast the target and hand off to readBundleArguments and bindViews.
 */
package com.prinerex.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.widget.WebViewProgressBar;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class WebViewBindingExecutor extends ViewAnnotationExecutor {
    @Override public void bindBundle(Object target, Bundle bundle) {
        readBundleArguments((WebViewActivity) target, bundle);
    }

    @Override public void bindView(Object target, View rootView) {
        bindViews((WebViewActivity) target, rootView);
    }

    /**
     * A view missing from the layout leaves its field as it was, and a missing button simply gets
     * no listener.
     */
    public final void bindViews(final WebViewActivity activity, View rootView) {
        View view1 = rootView.findViewById(R.id.tv_actionbar_title);
        View view2 = rootView.findViewById(R.id.tv_actionbar_right);
        View view3 = rootView.findViewById(R.id.web_view);
        View view4 = rootView.findViewById(R.id.iv_progressbar);
        View view5 = rootView.findViewById(R.id.vg_actionbar_left);
        View view6 = rootView.findViewById(R.id.vg_actionbar_right);
        if (view1 != null) activity.tv_actionbar_title = (TextView) forceCastView(view1);
        if (view2 != null) activity.tv_actionbar_right = (TextView) forceCastView(view2);
        if (view3 != null) activity.web_view = (WebView) forceCastView(view3);
        if (view4 != null) activity.progressbar = (WebViewProgressBar) forceCastView(view4);
        // One shared listener forwards both bar clicks to onViewClick, which tells them apart by
        // view id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                activity.onViewClick(v);
            }
        };
        if (view5 != null) view5.setOnClickListener(clickListener);
        if (view6 != null) view6.setOnClickListener(clickListener);
    }

    public final void readBundleArguments(final WebViewActivity activity, Bundle bundle) {
        // Each key is copied only when present, so a missing key keeps the field's current value;
        // bundle_key_share_content fills shareDescribe, and initData later supplies share defaults
        // and closes on a missing URL.
        Object obj;
        obj = bundle.get("bundle_key_title");
        if (obj != null) activity.mTitle = (String) forceCastObject(obj);
        obj = bundle.get("bundle_key_url");
        if (obj != null) activity.mUrl = (String) forceCastObject(obj);
        obj = bundle.get("bundle_key_share_title");
        if (obj != null) activity.shareTitle = (String) forceCastObject(obj);
        obj = bundle.get("bundle_key_share_url");
        if (obj != null) activity.shareUrl = (String) forceCastObject(obj);
        obj = bundle.get("bundle_key_share_image");
        if (obj != null) activity.shareImageUrl = (String) forceCastObject(obj);
        obj = bundle.get("bundle_key_share_content");
        if (obj != null) activity.shareDescribe = (String) forceCastObject(obj);
    }
}
