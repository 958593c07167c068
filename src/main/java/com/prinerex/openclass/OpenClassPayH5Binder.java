/*
 * Binds OpenClassPayH5Activity. findViews stores the web_pay WebView and the action-bar title, and
 * forwards left action-bar clicks to onViewClick. readBundle fills mPayUrl, mPaySuccessUrl and
 * mPayReferer from the bk_url, bk_url_pay_success and bk_url_pay_referer extras.
 */
package com.prinerex.openclass;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassPayH5Binder extends ViewAnnotationExecutor {

    @Override
    public void bindBundle(Object object, Bundle bundle) {
        readBundle((OpenClassPayH5Activity) object, bundle);
    }

    @Override
    public void bindView(Object object, View group) {
        findViews((OpenClassPayH5Activity) object, group);
    }

    public final void findViews(final OpenClassPayH5Activity activity, View group) {
        View web_pay = group.findViewById(R.id.web_pay);
        View tv_actionbar_title = group.findViewById(R.id.tv_actionbar_title);
        View vg_actionbar_left = group.findViewById(R.id.vg_actionbar_left);

        // Without a web_pay view in the layout, the activity's web_pay field is not assigned and
        // keeps its previous value.
        if (web_pay != null) {
            activity.web_pay = (WebView) forceCastView(web_pay);
        }
        if (tv_actionbar_title != null) {
            activity.tv_actionbar_title = (TextView) forceCastView(tv_actionbar_title);
        }
        View.OnClickListener viewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onViewClick(v);
            }
        };
        if (vg_actionbar_left != null) {
            vg_actionbar_left.setOnClickListener(viewClickListener);
        }
    }

    /**
     * Each of the three keys is read independently, and a missing key leaves only its own field
     * unchanged. For example, a bundle holding just bk_url sets mPayUrl, while mPaySuccessUrl and
     * mPayReferer stay as they were.
     */
    public final void readBundle(OpenClassPayH5Activity activity, Bundle bundle) {
        Object bk_url = bundle.get("bk_url");
        if (bk_url != null) activity.mPayUrl = (String) forceCastObject(bk_url);

        Object bk_url_pay_success = bundle.get("bk_url_pay_success");
        if (bk_url_pay_success != null) activity.mPaySuccessUrl = (String) forceCastObject(bk_url_pay_success);

        Object bk_url_pay_referer = bundle.get("bk_url_pay_referer");
        if (bk_url_pay_referer != null) activity.mPayReferer = (String) forceCastObject(bk_url_pay_referer);
    }
}
