/*
 * Fills an OpenVideoClasslistWebViewActivity from its layout and launch bundle. bindView and
 * bindBundle cast the untyped target and delegate to injectViews and injectBundle, which copy
 * found views and the URL extra into the activity's fields and route clicks on the share and close
 * icons to its onViewClick.
 */
package com.prinerex.openvideo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prinerex.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenVideoClasslistWebViewActivityBinder extends ViewAnnotationExecutor {
    @Override
    public void bindBundle(Object target, Bundle bundle) {
        injectBundle((OpenVideoClasslistWebViewActivity) target, bundle);
    }

    @Override
    public void bindView(Object target, View rootView) {
        injectViews((OpenVideoClasslistWebViewActivity) target, rootView);
    }

    /**
     * Views missing from the layout are skipped and leave their fields unchanged. iv_close only
     * gets a click listener and is never stored in a field.
     */
    public final void injectViews(final OpenVideoClasslistWebViewActivity target, View root) {
        View id_view2 = root.findViewById(R.id.web_view);
        View id_view3 = root.findViewById(R.id.iv_share);
        View id_view5 = root.findViewById(R.id.iv_close);
        if (id_view2 != null) {
            target.web_view = (BridgeWebView) forceCastView(id_view2);
        }
        if (id_view3 != null) {
            target.iv_share = (ImageView) forceCastView(id_view3);
        }
        // One listener is shared by both icons, so onViewClick must tell them apart by view id.
        View.OnClickListener clickSupport = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.onViewClick(view);
            }
        };
        if (id_view5 != null) id_view5.setOnClickListener(clickSupport);
        if (id_view3 != null) id_view3.setOnClickListener(clickSupport);
    }

    /**
     * The bundle must be non-null because get is called on it directly; if the key is absent, mUrl
     * keeps its current value.
     */
    public final void injectBundle(OpenVideoClasslistWebViewActivity target, Bundle bundle) {
        Object i = bundle.get("bk_open_video_url");
        if (i != null) target.mUrl = (String) forceCastObject(i);
    }
}
