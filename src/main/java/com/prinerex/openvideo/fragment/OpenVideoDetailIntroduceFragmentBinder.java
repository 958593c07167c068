/*
 * Copies the title, description and image-container views out of an inflated root into the
 * introduce fragment's package-visible fields. bindView casts the target and delegates to
 * bindViews. An id missing from the layout leaves its field untouched, which is why the fragment
 * null-checks each view before use.
 */
package com.prinerex.openvideo.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenVideoDetailIntroduceFragmentBinder extends ViewAnnotationExecutor {

    @Override public void bindView(final Object target, final View view) {
        bindViews((OpenVideoDetailIntroduceFragment) target, view);
    }

    public final void bindViews(final OpenVideoDetailIntroduceFragment target, View root) {
        View view1 = root.findViewById(R.id.tv_title);
        View view2 = root.findViewById(R.id.tv_desc);
        View view3 = root.findViewById(R.id.vg_image_container);
        if (view1 != null) target.tv_title = (TextView) forceCastView(view1);
        if (view2 != null) target.tv_desc = (TextView) forceCastView(view2);
        if (view3 != null) target.vg_image_container = (ViewGroup) forceCastView(view3);
    }
}
