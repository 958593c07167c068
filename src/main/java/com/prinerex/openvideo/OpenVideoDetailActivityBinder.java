/*
 * Wires OpenVideoDetailActivity to its intent extras and layout: bindBundle and bindView cast the
 * target and delegate to the two typed methods. The bundle step copies the class id. The view step
 * looks up each id once, stores the found views in the activity's fields, and routes clicks from
 * four of them through one listener to the activity's onViewClick, which tells them apart by view
 * id. Ids absent from the layout are skipped, leaving the matching field untouched.
 */
package com.prinerex.openvideo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.widget.video.AliVideoView;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenVideoDetailActivityBinder extends ViewAnnotationExecutor {
    @Override
    public void bindBundle(Object obj, Bundle bundle) {
        bindActivityBundle((OpenVideoDetailActivity) obj, bundle);
    }

    @Override
    public void bindView(Object obj, View view) {
        bindActivityViews((OpenVideoDetailActivity) obj, view);
    }

    public final void bindActivityBundle(final OpenVideoDetailActivity openVideoDetailActivity, Bundle bundle) {
        // A missing key or null value leaves classId as it was; the bundle itself must be non-null
        // or get throws NullPointerException.
        Object obj = bundle.get("bk_open_video_class_id");
        if (obj != null) {
            openVideoDetailActivity.classId = (String) forceCastObject(obj);
        }
    }

    public final void bindActivityViews(final OpenVideoDetailActivity openVideoDetailActivity, View view) {
        View videoView = view.findViewById(R.id.vv_video);
        View closeView = view.findViewById(R.id.iv_close);
        View shareView = view.findViewById(R.id.iv_share);
        View headerBgView = view.findViewById(R.id.iv_header_bg);
        View askView = view.findViewById(R.id.tv_ask);
        View payView = view.findViewById(R.id.tv_pay);
        View priceView = view.findViewById(R.id.tv_price);
        View bottomView = view.findViewById(R.id.lv_bottom);
        // lv_pay is looked up only to receive clicks; no activity field holds it.
        View payLayoutView = view.findViewById(R.id.lv_pay);
        if (videoView != null) {
            openVideoDetailActivity.vv_video = (AliVideoView) forceCastView(videoView);
        }
        if (closeView != null) {
            openVideoDetailActivity.iv_close = (ImageView) forceCastView(closeView);
        }
        if (shareView != null) {
            openVideoDetailActivity.iv_share = (ImageView) forceCastView(shareView);
        }
        if (headerBgView != null) {
            openVideoDetailActivity.iv_header_bg = (ImageView) forceCastView(headerBgView);
        }
        if (askView != null) {
            openVideoDetailActivity.tv_ask = (TextView) forceCastView(askView);
        }
        if (payView != null) {
            openVideoDetailActivity.tv_pay = (TextView) forceCastView(payView);
        }
        if (priceView != null) {
            openVideoDetailActivity.tv_price = (TextView) forceCastView(priceView);
        }
        if (bottomView != null) {
            openVideoDetailActivity.lv_bottom = forceCastView(bottomView);
        }
        // One listener serves ask, pay layout, share and close, so onViewClick must switch on
        // view.getId() to separate them.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openVideoDetailActivity.onViewClick(view);
            }
        };
        if (askView != null) {
            askView.setOnClickListener(clickListener);
        }
        // Pay clicks are caught on the lv_pay container, not on tv_pay or tv_price, which get no
        // listener here.
        if (payLayoutView != null) {
            payLayoutView.setOnClickListener(clickListener);
        }
        if (shareView != null) {
            shareView.setOnClickListener(clickListener);
        }
        if (closeView != null) {
            closeView.setOnClickListener(clickListener);
        }
    }
}
