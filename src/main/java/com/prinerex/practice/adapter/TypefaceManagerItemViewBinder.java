/*
 * Looks up a typeface list row's child views by id, stores them in the fields of a
 * TypefaceManagerListAdapterItem, and sends clicks on the row container to the item's onViewClick.
 * bindView is the generic entry point: it casts the target and delegates to bindItemViews.
 */
package com.prinerex.practice.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Binds the views and click listener of a TypefaceManagerListAdapterItem.
 */

public final class TypefaceManagerItemViewBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object target, View view) {
        // The cast throws ClassCastException if this binder is given a target of any other type.
        bindItemViews((TypefaceManagerListAdapterItem) target, view);
    }

    public final void bindItemViews(final TypefaceManagerListAdapterItem item, View source) {
        View tipsView = source.findViewById(R.id.tv_tips);
        View typefaceNameView = source.findViewById(R.id.iv_typeface_name);
        View selectedView = source.findViewById(R.id.rb_selected);
        View containerView = source.findViewById(R.id.vg_container);
        // Each view is null-checked, so a layout missing an id leaves that item field unchanged.
        if (tipsView != null) item.tv_tips = forceCastView(tipsView);
        if (typefaceNameView != null) item.iv_typeface_name = (ImageView) forceCastView(typefaceNameView);
        if (selectedView != null) item.rb_selected = (RadioButton) forceCastView(selectedView);

        // The clicked view is passed through to the item.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onViewClick(v);
            }
        };
        // Only the container gets the listener; the other bound views do not set one themselves.
        if (containerView != null) containerView.setOnClickListener(onClickListener);
    }
}
