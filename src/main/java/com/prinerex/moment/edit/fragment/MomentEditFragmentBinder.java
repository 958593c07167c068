/*
 * Binds the fragment's four view fields from an inflated layout by resource id and sends clicks on
 * the add-picture image to the fragment's onViewClick. bindView casts the target to
 * MomentEditFragment and delegates to bindViews.
 */
package com.prinerex.moment.edit.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class MomentEditFragmentBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(final Object target, View sourceView) {
        MomentEditFragment fragment = (MomentEditFragment) target;
        bindViews(fragment, sourceView);
    }

    public final void bindViews(final MomentEditFragment fragment, View sourceView) {
        View view;
        // All four lookups finish before any field is assigned. A view missing from the layout
        // leaves its field unassigned.
        view = sourceView.findViewById(com.prinerex.R.id.edit_moment_text);
        View dataView = view;
        view = sourceView.findViewById(com.prinerex.R.id.text_moment_textleft);
        View dataView1 = view;
        view = sourceView.findViewById(com.prinerex.R.id.layout_moment_pics);
        View dataView2 = view;
        view = sourceView.findViewById(com.prinerex.R.id.img_moment_addpic);
        View dataView3 = view;
        if (dataView != null)fragment.edit_moment_text = (EditText) forceCastView(dataView);
        if (dataView1 != null)fragment.text_moment_textleft = (TextView) forceCastView(dataView1);
        if (dataView2 != null)fragment.layout_moment_pics = (LinearLayout) forceCastView(dataView2);
        if (dataView3 != null)fragment.img_moment_addpic = (ImageView) forceCastView(dataView3);
        // One listener is created, and only the add-picture view receives it, so onViewClick sees
        // no other id.
        View.OnClickListener dataListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onViewClick(v);
            }
        };
        if (dataView3 != null) dataView3.setOnClickListener(dataListener);
    }
}
