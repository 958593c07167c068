/*
 * Fills an OpenClassPayFragment from its layout and its launch Bundle. bindViews stores the
 * buy-button texts and the header views in the fragment's fields and routes clicks on vg_btn_buy
 * to fragment.onViewClick, while bindExtras reads the sign type and the class id. The two public
 * overrides only cast the untyped target and delegate, so the target must be an
 * OpenClassPayFragment.
 */
package com.prinerex.openclass.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassPayFragmentBinder extends ViewAnnotationExecutor {
    @Override
    public void bindBundle(Object fragment, Bundle bundle) {
        bindExtras((OpenClassPayFragment) fragment, bundle);
    }

    @Override
    public void bindView(Object fragment, View view) {
        bindViews((OpenClassPayFragment) fragment, view);
    }

    /**
     * fragment is final so that the anonymous click listener below can capture it.
     */
    public final void bindViews(final OpenClassPayFragment fragment, View view) {
        View tv_btn_buy = view.findViewById(R.id.tv_btn_buy);
        View tv_btn_buy_pricePre = view.findViewById(R.id.tv_btn_buy_pricePre);
        View tv_header_title = view.findViewById(R.id.tv_header_title);
        View tv_header_info = view.findViewById(R.id.tv_header_info);
        View image_header = view.findViewById(R.id.image_header);
        // vg_btn_buy is looked up only to receive the click listener and is never stored in the
        // fragment.
        View vg_btn_buy = view.findViewById(R.id.vg_btn_buy);

        if (tv_btn_buy != null) {
            fragment.tv_btn_buy = (TextView) forceCastView(tv_btn_buy);
        }

        if (tv_btn_buy_pricePre != null) {
            fragment.tv_btn_buy_pricePre = (TextView) forceCastView(tv_btn_buy_pricePre);
        }

        if (tv_header_title != null) {
            fragment.tv_header_title = (TextView) forceCastView(tv_header_title);
        }

        if (tv_header_info != null) {
            fragment.tv_header_info = (TextView) forceCastView(tv_header_info);
        }

        if (image_header != null) {
            fragment.image_header = (ImageView) forceCastView(image_header);
        }

        // A single listener forwards the clicked View itself to the fragment; if vg_btn_buy is
        // missing from the layout, no listener is attached at all.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onViewClick(v);
            }
        };
        if (vg_btn_buy != null) {
            vg_btn_buy.setOnClickListener(listener);
        }
    }

    public final void bindExtras(OpenClassPayFragment fragment, Bundle bundle) {
        Object object;

        // Both values must be Strings when present, and a missing key keeps the field's current
        // value.
        object = bundle.get("bk_class_sign_type");
        if (object != null) {
            fragment.signType = (String) forceCastObject(object);
        }
        object = bundle.get("bk_class_id");
        if (object != null) {
            fragment.mClassId = (String) forceCastObject(object);
        }

    }

}
