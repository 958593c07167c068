/*
 * Hooks TypefaceListFragment to its layout with a single click route: bindView casts the target
 * and calls bindViews, which finds the footer image and forwards its clicks to onViewClick. No
 * field is assigned.
 */
package com.prinerex.practice.fragment;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/* Binds the click listener of TypefaceListFragment. */
public final class TypefaceListFragmentBinder extends ViewAnnotationExecutor {
    public final void bindViews(final TypefaceListFragment typefaceListFragment, View view) {
        android.view.View ivTypefaceListFooter = view.findViewById(R.id.iv_typeface_list_footer);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typefaceListFragment.onViewClick(view);
            }
        };
        // A layout without the footer id leaves no click registered and raises no error.
        if (ivTypefaceListFooter != null) {
            ivTypefaceListFooter.setOnClickListener(clickListener);
        }
    }

    @Override
    public void bindView(Object obj, View view) {
        bindViews((TypefaceListFragment) obj, view);
    }
}
