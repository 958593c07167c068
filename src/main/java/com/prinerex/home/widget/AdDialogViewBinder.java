/*
 * Fills an AdDialog's view fields from its inflated layout and routes its clicks back to it.
 * bindView is the untyped entry point; it casts the target and delegates to bindViews. bindViews
 * first assigns three child views to matching fields, then attaches one shared listener to four
 * ids that forwards each click to the dialog's onViewClick.
 */
package com.prinerex.home.widget;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class AdDialogViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object target, View view) {
        // The cast throws ClassCastException if the target is not an AdDialog.
        bindViews((AdDialog) target, view);
    }

    @SuppressWarnings("unchecked")
    public final void bindViews(final AdDialog target, View source) {
        View view;
        view = source.findViewById(R.id.tv_close_time);
        // A missing id leaves the field at its previous value rather than overwriting it with
        // null.
        if (view != null) {
            target.tv_close_time = forceCastView(view);
        }
        view = source.findViewById(R.id.img_pic);
        if (view != null) {
            target.img_pic = forceCastView(view);
        }
        view = source.findViewById(R.id.img_close);
        if (view != null) {
            target.img_close = forceCastView(view);
        }

        // One listener serves every id below and passes the clicked view through, so onViewClick
        // must tell the views apart itself.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onViewClick(v);
            }
        };

        // lv_close is only wired for clicks and is never stored in a field.
        view = source.findViewById(R.id.lv_close);
        if (view != null) view.setOnClickListener(listener);
        view = source.findViewById(R.id.img_close);
        if (view != null) view.setOnClickListener(listener);
        view = source.findViewById(R.id.tv_close_time);
        if (view != null) view.setOnClickListener(listener);
        view = source.findViewById(R.id.img_pic);
        if (view != null) view.setOnClickListener(listener);
    }
}
