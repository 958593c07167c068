/*
 * Connects a ReviewDetailAdapterItem to its row view by looking up twelve ids and storing each
 * found view in the matching field. It then makes the four image views forward their clicks to the
 * item's onViewClick. A missing id leaves that field unchanged, and bindData dereferences every
 * field without checks, so the layout must provide all of them. bindView casts its object to
 * ReviewDetailAdapterItem, so passing any other type throws ClassCastException.
 */
package com.prinerex.practice.write.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class ReviewDetailViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object object, View view) {
        ReviewDetailAdapterItem item = (ReviewDetailAdapterItem) object;
        bindViews(item, view);
    }

    public final void bindViews(final ReviewDetailAdapterItem item, View view) {
        // All lookups run before any field is assigned or listener is set. Each view is cast to
        // the type of the field it fills, so a layout element of another type fails at assignment.
        View view2 =  view.findViewById(R.id.layout_fontbookreview_detail_item_four);
        View view3 =  view.findViewById(R.id.layout_fontbookreview_detail_item_one);
        View view4 =  view.findViewById(R.id.layout_fontbookreview_detail_item_two);
        View view5 =  view.findViewById(R.id.layout_fontbookreview_detail_item_three);
        View view6 =  view.findViewById(R.id.iv_fontbookreview_detail_item_three);
        View view7 =  view.findViewById(R.id.iv_fontbookreview_detail_item_two);
        View view8 =  view.findViewById(R.id.iv_fontbookreview_detail_item_one);
        View view9 =  view.findViewById(R.id.iv_fontbookreview_detail_item_four);
        View view10 =  view.findViewById(R.id.tv_fontbookreview_detail_item_three);
        View view11 =  view.findViewById(R.id.tv_fontbookreview_detail_item_two);
        View view12 =  view.findViewById(R.id.tv_fontbookreview_detail_item_one);
        View view13 =  view.findViewById(R.id.tv_fontbookreview_detail_item_four);
        if (view2 != null) {
            item.layout_fontbookreview_detail_item_four = (LinearLayout) forceCastView(view2);
        }
        if (view3 != null) {
            item.layout_fontbookreview_detail_item_one = (LinearLayout) forceCastView(view3);
        }
        if (view4 != null) {
            item.layout_fontbookreview_detail_item_two = (LinearLayout) forceCastView(view4);
        }
        if (view5 != null) {
            item.layout_fontbookreview_detail_item_three = (LinearLayout) forceCastView(view5);
        }
        if (view6 != null) {
            item.iv_fontbookreview_detail_item_three = (ImageView) forceCastView(view6);
        }
        if (view7 != null) {
            item.iv_fontbookreview_detail_item_two = (ImageView) forceCastView(view7);
        }
        if (view8 != null) {
            item.iv_fontbookreview_detail_item_one = (ImageView) forceCastView(view8);
        }
        if (view9 != null) {
            item.iv_fontbookreview_detail_item_four = (ImageView) forceCastView(view9);
        }
        if (view10 != null) {
            item.tv_fontbookreview_detail_item_three = (TextView) forceCastView(view10);
        }
        if (view11 != null) {
            item.tv_fontbookreview_detail_item_two = (TextView) forceCastView(view11);
        }
        if (view12 != null) {
            item.tv_fontbookreview_detail_item_one = (TextView) forceCastView(view12);
        }
        if (view13 != null) {
            item.tv_fontbookreview_detail_item_four = (TextView) forceCastView(view13);
        }
        // One listener instance is shared by the four images. onViewClick tells them apart by the
        // clicked view's id.
        View.OnClickListener view_static_listener = new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                item.onViewClick(clicked);
            }
        };
        // Only the image views are clickable; the layouts and text views get no listener here.
        if (view8 != null) {
            view8.setOnClickListener(view_static_listener);
        }
        if (view7 != null) {
            view7.setOnClickListener(view_static_listener);
        }
        if (view6 != null) {
            view6.setOnClickListener(view_static_listener);
        }
        if (view9 != null) {
            view9.setOnClickListener(view_static_listener);
        }
    }
}
