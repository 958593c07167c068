/*
 * Copies views and launch arguments into an OpenClassOperationListFragment's fields: bindView
 * looks up three header views by id, and bindExtras reads the operation type and the class id from
 * a Bundle. Both overrides cast the untyped target to this fragment type, so any other object
 * throws ClassCastException.
 */
package com.prinerex.openclass.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassOperationListFragmentBinder extends ViewAnnotationExecutor {
    @Override
    public void bindBundle(Object fragment, Bundle bundle) {
        bindExtras((OpenClassOperationListFragment) fragment, bundle);
    }

    @Override
    public void bindView(Object fragment, View view) {
        bindViews((OpenClassOperationListFragment) fragment, view);
    }

    public final void bindViews(final OpenClassOperationListFragment fragment, View view) {
        View tv_header_title = view.findViewById(R.id.tv_header_title);
        View tv_header_info = view.findViewById(R.id.tv_header_info);
        View image_header = view.findViewById(R.id.image_header);

        // A view absent from the layout leaves its field untouched, and a view of another type
        // fails the TextView or ImageView cast.
        if (tv_header_title != null) {
            fragment.tv_header_title = (TextView) forceCastView(tv_header_title);
        }

        if (tv_header_info != null) {
            fragment.tv_header_info = (TextView) forceCastView(tv_header_info);
        }

        if (image_header != null) {
            fragment.image_header = (ImageView) forceCastView(image_header);
        }

    }

    public final void bindExtras(OpenClassOperationListFragment fragment, Bundle bundle) {
        Object object;

        // The bundle must be non-null because get is called on it directly, and an absent key
        // leaves the field as it was.
        object = bundle.get("bk_class_operation_type");
        if (object != null) {
            fragment.operationType = (Integer) forceCastObject(object);
        }
        object = bundle.get("bk_class_id");
        if (object != null) {
            fragment.classId = (String) forceCastObject(object);
        }

    }

}
