/*
 * Connects a BookListAdapterItem2 to a two-column row with a top line and, for each side, an
 * image, a title, an exception text and a container. Found views are stored in the item's fields.
 * Both containers share one click listener, so the item can only tell the columns apart by the
 * clicked view's id.
 */
package com.prinerex.home.adapter;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class BookListAdapterItem2ViewBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(final Object viewParent, View parentView) {
        bind((BookListAdapterItem2) viewParent, parentView);
    }

    public final void bind(final BookListAdapterItem2 item, View parentView) {
        View view_top_line = parentView.findViewById(R.id.view_top_line);
        View iv_left = parentView.findViewById(R.id.iv_left);
        View iv_right = parentView.findViewById(R.id.iv_right);
        View tv_left = parentView.findViewById(R.id.tv_left);
        View tv_right = parentView.findViewById(R.id.tv_right);
        View tv_exception_left = parentView.findViewById(R.id.tv_exception_left);
        View tv_exception_right = parentView.findViewById(R.id.tv_exception_right);
        View vg_left = parentView.findViewById(R.id.vg_left);
        View vg_right = parentView.findViewById(R.id.vg_right);

        if (view_top_line != null) {
            item.view_top_line = forceCastView(view_top_line);
        }
        if (iv_left != null) {
            item.iv_left = forceCastView(iv_left);
        }
        if (iv_right != null) {
            item.iv_right = forceCastView(iv_right);
        }
        if (tv_left != null) {
            item.tv_left = forceCastView(tv_left);
        }
        if (tv_right != null) {
            item.tv_right = forceCastView(tv_right);
        }
        if (tv_exception_left != null) {
            item.tv_exception_left = forceCastView(tv_exception_left);
        }
        if (tv_exception_right != null) {
            item.tv_exception_right = forceCastView(tv_exception_right);
        }
        // The containers are stored on the item and also given listeners below, so the item holds
        // the same views it receives clicks from.
        if (vg_left != null) {
            item.vg_left = forceCastView(vg_left);
        }
        if (vg_right != null) {
            item.vg_right = forceCastView(vg_right);
        }

        // One listener instance serves both columns. onViewClick receives the clicked view, whose
        // id is vg_left or vg_right.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onViewClick(v);
            }
        };
        if (vg_left != null) {
            vg_left.setOnClickListener(listener);
        }
        if (vg_right != null) {
            vg_right.setOnClickListener(listener);
        }
    }
}
