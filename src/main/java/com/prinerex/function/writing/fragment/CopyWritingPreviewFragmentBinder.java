/*
 * Assigns the book picture container, the book image and the upload container from the given root
 * view to a CopyWritingPreviewFragment. The bindView entry casts the untyped target before
 * delegating.
 */
package com.prinerex.function.writing.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class CopyWritingPreviewFragmentBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object target, View sourceView) {
        bindViews((CopyWritingPreviewFragment) target, sourceView);
    }

    public final void bindViews(final CopyWritingPreviewFragment target, View sourceView) {
        View view1 = sourceView.findViewById(R.id.layout_bookpic);
        View view2 = sourceView.findViewById(R.id.img_bookpic);
        View view3 = sourceView.findViewById(R.id.tv_upload);
        // Ids that are absent are skipped, leaving that field as it was. tv_upload is cast to
        // LinearLayout, so that id must name a layout, not a TextView.
        if (view1 != null)
            target.layout_bookpic = (LinearLayout) forceCastView(view1);
        if (view2 != null) target.img_bookpic = (ImageView) forceCastView(view2);
        if (view3 != null) target.tv_upload = (LinearLayout) forceCastView(view3);
    }
}
