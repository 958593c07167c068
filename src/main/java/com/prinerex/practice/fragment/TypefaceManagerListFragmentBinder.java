/*
 * Attaches TypefaceManagerListFragment to its layout: bindView casts the target and calls
 * bindViews, which stores the delete label, the selection radio button and the typeface name in
 * fields, and forwards clicks on the delete label and the container to onViewClick through one
 * shared listener.
 */
package com.prinerex.practice.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/* Binds the views and click listeners of TypefaceManagerListFragment. */
public final class TypefaceManagerListFragmentBinder extends ViewAnnotationExecutor {

    public final void bindViews(final TypefaceManagerListFragment typefaceManagerListFragment, View view) {
        android.view.View tvDelete = view.findViewById(R.id.tv_delete);
        android.view.View rbSelected = view.findViewById(R.id.rb_selected);
        android.view.View tvTypefaceName = view.findViewById(R.id.tv_typeface_name);
        android.view.View vgContainer = view.findViewById(R.id.vg_container);
        if (tvDelete != null) {
            typefaceManagerListFragment.tv_delete = (TextView) forceCastView(tvDelete);
        }
        // rb_selected gets no click listener of its own here, and vg_container is clickable but
        // never stored.
        if (rbSelected != null) {
            typefaceManagerListFragment.rb_selected = (RadioButton) forceCastView(rbSelected);
        }
        if (tvTypefaceName != null) {
            typefaceManagerListFragment.tv_typeface_name = (TextView) forceCastView(tvTypefaceName);
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typefaceManagerListFragment.onViewClick(view);
            }
        };
        if (tvDelete != null) {
            tvDelete.setOnClickListener(clickListener);
        }
        // A click on the container reaches onViewClick with the container view, while the delete
        // label passes itself, so onViewClick can tell the two apart by the view it receives.
        if (vgContainer != null) {
            vgContainer.setOnClickListener(clickListener);
        }
    }

    @Override
    public void bindView(Object obj, View view) {
        bindViews((TypefaceManagerListFragment) obj, view);
    }
}
